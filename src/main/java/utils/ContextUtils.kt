package utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import java.io.File
import java.io.IOException

/** Context helpers of the ad network SDK: its preferences, the app's package info, its data folders. */
object ContextUtils {
    /** The SDK's own preferences file for the write key [tag]. */
    @JvmStatic
    fun getSharedPreferences(context: Context, tag: String): SharedPreferences =
        context.getSharedPreferences("vallavik-android-$tag", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPackageInfo(context: Context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)

    /** Makes [directory] if it is missing; a path that can't be a folder is an IOException. */
    @JvmStatic
    fun ensureDirectory(directory: File) {
        if (!directory.exists() && !directory.mkdirs() && !directory.isDirectory) {
            throw IOException("Could not create directory at $directory")
        }
        if (!directory.isDirectory) throw IOException("$directory is not a directory")
    }
}

/*
 * Reads the app's package name, label and version from the Context once, at construction, and
 * serializes them under the keys bundle, name and ver.
 */
package io.vallavik.sdk.adnetwork.models.bid

import android.content.Context
import app.http.Exclude
import app.log.SingletonHolder
import com.google.gson.annotations.SerializedName

/**
 * The app of a bid request: its package, name and version.
 */
class ApplicationInfo(@Exclude private val context: Context) {
    @SerializedName("bundle")
    private val bundle: String = context.packageName

    @SerializedName("name")
    private val name: String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @SerializedName("ver")
    private val version: String? = try {
        // Any exception from the package lookup leaves the version null rather than failing
        // construction.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }

    companion object : SingletonHolder<ApplicationInfo, Context>(::ApplicationInfo)
}

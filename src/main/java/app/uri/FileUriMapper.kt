/*
 * Claims file-scheme URIs, except those with no path segments or whose first segment is
 * android_asset, and maps them with toFile().
 */
package app.uri

import android.content.ContentResolver
import android.net.Uri

import androidx.core.net.toFile

import java.io.File

class FileUriMapper : MatchingMapper<Uri, File> {
    override fun matches(value: Uri): Boolean =
        value.scheme == ContentResolver.SCHEME_FILE &&
            value.pathSegments.firstOrNull().let { it != null && it != "android_asset" }

    override fun map(value: Uri): File = value.toFile()
}

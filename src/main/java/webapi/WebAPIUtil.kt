package webapi

import android.net.Uri

/** URL helpers of the ad network's tracker and pass-back requests. */
object WebAPIUtil {
    fun toUri(url: String): Uri = Uri.parse(url)

    /** [uri] with each of [params] appended as a query parameter. */
    fun getUrlWithParams(uri: Uri, params: List<Pair<String, String>>): Uri =
        uri.buildUpon().apply { params.forEach { appendQueryParameter(it.first, it.second) } }.build()
}

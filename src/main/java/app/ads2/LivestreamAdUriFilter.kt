/*
 * A Uri predicate, reached through the companion's shared instance, that filters out no URI.
 */
package app.ads2

import android.net.Uri

// Accepts every URI.
class LivestreamAdUriFilter : (Uri) -> Boolean {
    companion object {
        val instance = LivestreamAdUriFilter()
    }

    override fun invoke(uri: Uri): Boolean {
        return true
    }
}

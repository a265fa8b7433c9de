/*
 * Predicate that accepts every URI, including null, always returning true.
 */
package app.ads2

import android.net.Uri

object UriAcceptFunction : (Uri?) -> Boolean {
    override fun invoke(uri: Uri?): Boolean {
        return true
    }
}

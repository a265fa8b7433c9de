/*
 * Accepts every Uri, null included: invoke returns true for any input.
 */
package app.ribbon

import android.net.Uri

object UriAcceptor : (Uri?) -> Boolean {

    override fun invoke(uri: Uri?): Boolean {
        return true
    }
}

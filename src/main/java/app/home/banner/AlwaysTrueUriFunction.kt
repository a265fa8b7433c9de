/*
 * A stateless Uri predicate that accepts every Uri by returning true.
 */
package app.home.banner

import android.net.Uri

object AlwaysTrueUriFunction : Function1<Uri, Boolean> {

    override fun invoke(uri: Uri): Boolean {
        return true
    }

}

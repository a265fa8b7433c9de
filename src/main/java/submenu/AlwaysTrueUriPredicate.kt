/*
 * Accepts every Uri it is given, so any URI passes this predicate.
 */
package submenu

import android.net.Uri

object AlwaysTrueUriPredicate : (Uri) -> Boolean {
    override fun invoke(uri: Uri): Boolean = true
}

/*
 * Runs the click on a linked-account row; type 0 is the Facebook row and type 1 the Google row.
 * Facebook takes one of three paths. It can hide the login button and report the click, show the
 * button and click it at once, or first revoke the current token's permissions and click after the
 * answer. Every path that acts ends in adapter.onItemClick, so the host learns of the click
 * whichever way it went.
 */
package account.helpers

import app.ui.hide
import app.ui.show
import com.facebook.login.widget.LoginButton
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.user.AccountLinkInfo

class SocialLinkClickAction(private val type: Int,
                            private val info: AccountLinkInfo,
                            private val adapter: LinkedAccountsAdapter,
                            private val holder: LinkedAccountsAdapter.LinkViewHolder) : (() -> Unit) {

    override operator fun invoke() {
        if (type == 0) {
            // An entry that is linked while isProviderLinked is false is ignored. Inside, a linked
            // entry always passed isProviderLinked.
            if ((!info.linked)
                    || LinkedAccountsAdapter.isProviderLinked(adapter, "facebook")) {
                if (info.linked) {
                    holder.itemView.findViewById<LoginButton>(
                            R.id.facebookLoginButton)?.hide()
                    adapter.onItemClick(info, type)
                } else {
                    // Example: a global user with no mobile, isRequirePassword set and no email
                    // gives true. The same user with an email gives false, and missing prefs also
                    // give false.
                    val canUnlinkEmail: Boolean = adapter.prefs?.let { prefs ->
                        val hasEmail = !prefs.userEmail.isNullOrEmpty()
                        if (prefs.isGlobalUser) {
                            prefs.userMobile.isNullOrEmpty() && prefs.isRequirePassword && !hasEmail
                        } else {
                            prefs.userMobile.isNullOrEmpty() && !hasEmail
                        }
                    } ?: false
                    if (canUnlinkEmail) {
                        holder.itemView.findViewById<LoginButton>(
                                R.id.facebookLoginButton)?.hide()
                        adapter.onItemClick(info, type)
                    } else {
                        holder.itemView.findViewById<LoginButton>(
                                R.id.facebookLoginButton)?.show()
                        // When there is no token or it has expired, the button is clicked in code
                        // and onItemClick fires at once. Otherwise the permissions are revoked
                        // first, and the click and onItemClick follow the answer.
                        val curToken = AccessToken.getCurrentAccessToken()
                        if (curToken == null || curToken.isExpired) {
                            holder.itemView.findViewById<LoginButton>(
                                    R.id.facebookLoginButton)?.performClick()
                            adapter.onItemClick(info, type)
                        } else {
                            // Revoke the granted Facebook permissions of the current token
                            GraphRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    "/me/permissions/", null,
                                    HttpMethod.DELETE,
                                    GraphRequest.Callback {
                                        holder.itemView.findViewById<LoginButton>(
                                                R.id.facebookLoginButton)?.performClick()
                                        adapter.onItemClick(info, type)
                                    }
                            ).executeAsync()
                        }
                    }
                }
            }
        } else if (type == 1) {
            // The Google row never uses the Facebook button, so it is hidden before the same
            // linked check as above.
            holder.itemView.findViewById<LoginButton>(R.id.facebookLoginButton)?.hide()
            if ((!info.linked)
                    || LinkedAccountsAdapter.isProviderLinked(adapter, "google")) {
                adapter.onItemClick(info, type)
            }
        }
    }
}

/*
 * Starts Facebook login by clicking the fragment's LoginButton, and does nothing when the view or
 * the button is missing.
 */
package telledex

import com.facebook.login.widget.LoginButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class FacebookLoginClickAction(
    val loginFragment: LoginFragment
): () -> Unit {
    override fun invoke() {
        loginFragment.view?.findViewById<LoginButton>(R.id.facebookLoginButton)?.performClick()
    }
}

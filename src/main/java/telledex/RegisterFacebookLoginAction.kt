/*
 * Starts Facebook login by simulating a click on the cached Facebook login button. Nothing happens
 * when that view is not found.
 */
package telledex

import com.facebook.login.widget.LoginButton
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class RegisterFacebookLoginAction(private val fragment: RegisterAccountOrLoginFragment) : Function0<Unit> {
    override fun invoke() {
        (fragment.findViewCached(R.id.facebookLoginButton) as LoginButton?)?.performClick()
    }
}

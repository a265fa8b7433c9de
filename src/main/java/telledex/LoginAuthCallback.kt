/*
 * Passes the access token from a successful Facebook login to the account view model. Errors and
 * cancels are ignored, and a missing token does nothing.
 */
package telledex

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class LoginAuthCallback(private val fragment: LoginFragment) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        result.accessToken?.token?.run { fragment.accountViewModel.loginWithFacebook(this) }
    }

    override fun onError(error: FacebookException) {

    }

    override fun onCancel() {

    }
}

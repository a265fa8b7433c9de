/*
 * Receives Facebook login results for the register-or-login screen. On success, it passes the
 * access token string to the account view model's Facebook sign-in; cancel and error do nothing.
 */
package telledex

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class RegisterRestoreListener(
    private val fragment: RegisterAccountOrLoginFragment
) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        // A null access token or null token string ends the chain without any sign-in call.
        result.let { loginResult ->
            loginResult.accessToken?.let { accessToken ->
                accessToken.token?.let { token ->
                    fragment.accountViewModel.loginWithFacebook(token)
                }
            }
        }
    }

    override fun onCancel() {

    }

    override fun onError(error: FacebookException) {

    }
}

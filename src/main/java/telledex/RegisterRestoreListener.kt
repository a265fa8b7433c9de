package telledex

import socialauth.AuthException
import app.analytics4.ResultCallback2
import socialauthlogin.CallbackResult
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class RegisterRestoreListener(
    private val fragment: RegisterAccountOrLoginFragment
) : ResultCallback2 {
    override fun onSuccess(result: Any?) {
        (result as CallbackResult).let { loginResult ->
            loginResult.accessToken?.let { accessToken ->
                accessToken.token?.let { token ->
                    fragment.accountViewModel.loginWithAccessToken(token)
                }
            }
        }
    }

    override fun onCancel() {

    }

    override fun onError(error: AuthException) {

    }
}

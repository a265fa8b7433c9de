package account.helpers

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class FacebookTokenCallback(private val adapter: LinkedAccountsAdapter) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        // The token of the login result goes to the adapter. onCancel() and onError() are empty.
        result.accessToken.token.let { accessToken ->
            adapter.onTokenReceived(accessToken)
        }
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
    }
}

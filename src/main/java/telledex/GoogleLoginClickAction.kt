/*
 * Starts Google sign-in from the login screen. It removes focus and the keyboard from the password
 * field, tells the fragment the provider is "google", and launches the client's sign-in intent.
 */
package telledex

import android.content.Intent
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class GoogleLoginClickAction(
    val loginFragment: LoginFragment
): () -> Unit {
    override fun invoke() {
        (loginFragment.view?.findViewById<CustomInput>(R.id.etPass))?.apply {
            this.inputTextView?.apply {
                this.clearFocus()
                UiUtils.hideKeyboard(loginFragment.context, this)
            }
        }
        loginFragment.loginWithProvider("google")
        val signInIntent: Intent = loginFragment.mGoogleSignInClient.signInIntent
        // The activity launches the intent, not the fragment, so the result returns to the
        // activity under googleSignInRequestCode.
        loginFragment.requireActivity().startActivityForResult(signInIntent, DorviVioActivity.googleSignInRequestCode)
    }
}

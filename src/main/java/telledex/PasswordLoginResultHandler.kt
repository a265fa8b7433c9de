/*
 * Handles a Result for LoginFragment: a success carrying non-empty data signs the user in through
 * the account view model, and any other result with an error message shows that message as a
 * toast.
 */
package telledex

import app.common2.showToast
import kotlin.jvm.functions.Function1
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class PasswordLoginResultHandler(private val fragment: LoginFragment) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        // On success the result data becomes the password; email login sends an empty country
        // code.
        if (result.status == Result.Status.SUCCESS && !(result.data as CharSequence?).isNullOrEmpty()) {
            fragment.accountViewModel.loginWithPassword(fragment.loginViewModel.email, result.data as String, if (fragment.isEmailLogin) "" else fragment.loginViewModel.countryCode, true)
        } else if (!result.throwable?.message.isNullOrEmpty()) {
            // A success with empty data also lands here, so nothing shows unless a throwable
            // carries a message.
            fragment.showToast(result.throwable?.message)
        }
    }
}

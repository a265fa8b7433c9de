/*
 * Keeps a login response from construction and hands it to the fragment's view model only when
 * invoked, so the dispatch can run as a deferred action.
 */
package account.helpers

import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class LoginResponseAction(private val fragment: ForgotResultOTPFragment, private val loginResponse: LoginResponse) : () -> Unit {
    override fun invoke() {
        fragment.viewModel().dispatchLoginResult(loginResponse)
    }
}

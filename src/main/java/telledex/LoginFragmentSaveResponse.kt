/*
 * Holds a login response and, each time it is invoked, hands it to the login fragment's account
 * view model to save.
 */
package telledex

import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class LoginFragmentSaveResponse(
    private val fragment: LoginFragment,
    private val response: LoginResponse
) : Function0<Unit> {
    override fun invoke() {
        fragment.accountViewModel.saveLoginResponse(response)
    }
}

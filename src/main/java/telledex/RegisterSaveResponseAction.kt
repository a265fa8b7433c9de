package telledex

import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class RegisterSaveResponseAction(
    private val fragment: RegisterAccountOrLoginFragment,
    private val response: LoginResponse
) : Function0<Unit> {
    /**
     * Saves one captured login response to preference storage when invoked.
     */
    override fun invoke() {
        fragment.preferenceStorage.saveLoginResponse(response)
    }
}

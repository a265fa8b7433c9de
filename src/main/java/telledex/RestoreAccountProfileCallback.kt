package telledex

import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

/** Once the restored account's profile is saved, the login result goes out as any sign-in's (as LoginResponseAction). */
class RestoreAccountProfileCallback(
    private val fragment: RegisterAccountOrLoginFragment,
    private val response: LoginResponse,
) : () -> Unit {
    override fun invoke() = fragment.accountViewModel.dispatchLoginResult(response)
}

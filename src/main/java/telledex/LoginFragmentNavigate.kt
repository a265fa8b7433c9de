package telledex

import support.openSupportChat
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

/**
 * Opens the support chat with the stored user and the activity's dialing code.
 */
class LoginFragmentNavigate(private val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        openSupportChat(fragment.preferences, fragment.context, fragment.getActivityViewModel().dialingCode)
    }

}

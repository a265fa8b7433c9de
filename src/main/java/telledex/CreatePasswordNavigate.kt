package telledex

import support.openSupportChat
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

/**
 * Opens the support chat with the stored user and the activity's dialing code.
 */
class CreatePasswordNavigate(private val fragment: CreatePasswordFragment) : Function0<Unit> {
    override fun invoke() {
        openSupportChat(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.dialingCode)
    }

}

package telledex

import app.util2.ContextUtils
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

/**
 * Navigates after login using stored preferences and the activity's login source.
 */
class CreatePasswordNavigate(private val fragment: CreatePasswordFragment) : Function0<Unit> {
    override fun invoke() {
        ContextUtils.navigateAfterLogin(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.loginSource)
    }

}

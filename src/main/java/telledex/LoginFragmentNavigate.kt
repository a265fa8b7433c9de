package telledex

import app.util2.ContextUtils
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

/**
 * Deferred navigation after login, using the login source from the fragment binding.
 */
class LoginFragmentNavigate(private val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        ContextUtils.navigateAfterLogin(fragment.loginViewModel, fragment.context, fragment.binding.loginSource)
    }

}

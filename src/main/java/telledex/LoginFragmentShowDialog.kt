/*
 * Opens the support screen from the login fragment's context when invoked.
 */
package telledex

import support.openSupport
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class LoginFragmentShowDialog(private val fragment: LoginFragment) : Function0<Unit> {
    override fun invoke() {
        openSupport(fragment.context)
    }
}

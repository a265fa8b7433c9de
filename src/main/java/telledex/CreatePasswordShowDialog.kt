/*
 * Opens the support screen using the create-password fragment's context when invoked.
 */
package telledex

import support.openSupport
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class CreatePasswordShowDialog(private val fragment: CreatePasswordFragment) : Function0<Unit> {
    override fun invoke() {
        openSupport(fragment.context)
    }
}

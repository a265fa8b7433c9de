/*
 * Shows the multi-profile error message as a toast on the given fragment each time it is invoked.
 */
package telledex

import app.common2.showToast
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class CreatePasswordErrorAction(private val fragment: CreatePasswordFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showToast(fragment.getString(R.string.multi_profile_error_msg))
    }
}

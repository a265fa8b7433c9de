package updatepassword

import app.helpers.ContextUtils
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment

/**
 * Shows a toast in the context of [ChangePasswordFragment].
 */
class ShowPasswordMessageAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        // Passes the fragment context, which is null while the fragment is detached.
        ContextUtils.showToast(fragment.context)
    }
}

package update.email

import app.dialog.ContextUtils
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

/**
 * Hides the keyboard and opens the country picker, prefilled with the activity's current dialing
 * code.
 */
class ShowEmailOptionsAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
        ContextUtils.showCountryPicker(
            preferenceStorage = fragment.preferenceStorage,
            context = fragment.context,
            prefix = fragment.activityViewModel.dialingCode
        )
    }
}

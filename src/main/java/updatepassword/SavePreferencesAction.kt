package updatepassword

import app.helpers.ContextUtils
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment
import dorvivio.phim.tv.v2.ActivityViewModel

/**
 * Saves the preferences of [ChangePasswordFragment] together with the current dialing code.
 */
class SavePreferencesAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        // The cast assumes activityViewModel holds an ActivityViewModel. Any other value throws
        // ClassCastException here.
        ContextUtils.savePreferences(
            preferenceStorage = fragment.preferenceStorage,
            context = fragment.context,
            dialingCode = (fragment.activityViewModel.value as ActivityViewModel).dialingCode
        )
    }
}

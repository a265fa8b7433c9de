package telledex

import android.annotation.SuppressLint
import app.popup.RestoreAccountDialog
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

class RestoreAccountDialogListener(
    private val fragment: LoginFragment,
    private val source: String
) : RestoreAccountDialog.Listener {
    override fun onClose(any: Any) {
        // The "close" reason is tracked separately from any other dismissal.
        if (any.toString() == "close") {
            fragment.trackEvent("dialog_restore_account_close", source)
        } else {
            fragment.trackEvent("dialog_restore_account_another", source)
        }
        // Declining the restore clears the entered account, phone, login state and profile.
        fragment.loginViewModel.setEmail("")
        fragment.loginViewModel.setPhoneNumber("")
        fragment.loginViewModel.setLoggedIn(false)
        fragment.loginViewModel.setProfile(null)
        // Tell the destination we return to that it has to reset its state
        findNavControllerOrNull(fragment)?.j()?.c?.putBoolean("reset_state", true)
        findNavControllerOrNull(fragment)?.o()
    }

    @SuppressLint("CheckResult")
    override fun onAccept(any: Any) {
        // Accept only tracks the choice and starts the restore.
        fragment.trackEvent("dialog_restore_account_accept", source)
        fragment.accountViewModel.restoreAccount()
    }
}

/*
 * Handles the restore-account dialog. onReject records the accept event and asks the view model to
 * restore the account. onAccept records either the close event or the another-account event, signs
 * the user out locally and returns to the register-or-login screen.
 */
package account.helpers

import app.popup.PopupDialogFragment
import app.bytes.NavigationUtils
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class RestoreAccountDialogCallback(private val fragment: ForgotResultOTPFragment, private val credential: String?) : PopupDialogFragment.PopupListener {
    override fun onAccept(any: Any) {
        if (any.toString() == "close") fragment.trackRestoreAccount("dialog_restore_account_close", credential)
        else fragment.trackRestoreAccount("dialog_restore_account_another", credential)
        // Tokens, the logged-in flag and the saved profile are cleared before navigating, so the
        // login screen opens signed out.
        fragment.preferences().accessToken = ""
        fragment.preferences().refreshToken = ""
        fragment.preferences().setLoggedIn(false)
        fragment.preferences().saveProfile(null)
        // Puts reset_state into the arguments of the register-or-login destination before popping
        // back to it.
        fragment.findNavControllerOrNull()?.let { NavigationUtils.findDestination(it, R.id.registerAccountOrLoginFragment) }?.arguments?.putBoolean("reset_state", true)
        // If that destination is not on the back stack, only one entry is popped.
        if (fragment.findNavControllerOrNull()?.popBackStack(R.id.registerAccountOrLoginFragment, false) == false) fragment.findNavControllerOrNull()?.popBackStack()
    }

    override fun onReject(any: Any) {
        fragment.trackRestoreAccount("dialog_restore_account_accept", credential)
        fragment.viewModel().restoreAccount()
    }
}

package telledex

import android.annotation.SuppressLint
import popups.PopupDialog
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class RestoreAccountDialogListener(
    private val fragment: RegisterAccountOrLoginFragment, private val source: String?
) : PopupDialog.PopupListener {

    /**
     * Both the close and the other-account choices arrive here. Any data other than "close" is
     * tracked as "another".
     */
    override fun onAccept(data: Any) {
        if (data.toString() == "close") {
            fragment.trackEvent(
                "dialog_restore_account_close",
                source
            )
        } else {
            fragment.trackEvent(
                "dialog_restore_account_another",
                source
            )
        }
        //reset data
        fragment.preferenceStorage.setRestoreToken("")
        fragment.preferenceStorage
            .setRestoreUserId("")
        fragment.preferenceStorage.setRestoreRequired(false)
        fragment.preferenceStorage.setRestoreProfile(null)
    }

    @SuppressLint("CheckResult")
    override fun onReject(data: Any) {
        // Rejecting the dialog is the accept-restore path and triggers restoreAccount.
        fragment.trackEvent(
            "dialog_restore_account_accept",
            source
        )
        fragment.accountViewModel.restoreAccount()
    }
}

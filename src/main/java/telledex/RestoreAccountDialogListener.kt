/*
 * Two popup listeners for the restore-account dialog, one for each screen. Accepting logs whether
 * the dialog was closed or another account was chosen, then signs the user out locally. Rejecting
 * logs the "dialog_restore_account_accept" event and asks the account view model to restore the
 * account.
 */
package telledex

import android.annotation.SuppressLint
import app.popup.PopupDialogFragment
import app.util2.findNavControllerOrNull
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class RestoreAccountDialogListener(
    private val fragment: RegisterAccountOrLoginFragment, private val source: String?
) : PopupDialogFragment.PopupListener {

    override fun onAccept(data: Any) {
        // Only data whose text is exactly "close" counts as closing; anything else logs the
        // "another" event. A null source is logged as an empty string.
        if (data.toString() == "close") {
            fragment.trackEvent(
                "dialog_restore_account_close",
                source.orEmpty()
            )
        } else {
            fragment.trackEvent(
                "dialog_restore_account_another",
                source.orEmpty()
            )
        }
        //reset data
        fragment.preferenceStorage.accessToken = ""
        // Clearing both tokens, the logged-in flag and the saved profile leaves the user signed
        // out.
        fragment.preferenceStorage
            .refreshToken = ""
        fragment.preferenceStorage.setLoggedIn(false)
        fragment.preferenceStorage.saveProfile(null)
    }

    @SuppressLint("CheckResult")
    override fun onReject(data: Any) {
        fragment.trackEvent(
            "dialog_restore_account_accept",
            source.orEmpty()
        )
        fragment.accountViewModel.restoreAccount()
    }
}

/** The same restore-account choice, offered on the password sign-in screen. */
class RestoreAccountDialogListener2(
    private val fragment: LoginFragment,
    private val source: String
) : PopupDialogFragment.PopupListener {
    override fun onAccept(any: Any) {
        if (any.toString() == "close") {
            fragment.trackEvent("dialog_restore_account_close", source)
        } else {
            fragment.trackEvent("dialog_restore_account_another", source)
        }
        // Email, phone, the logged-in flag and the profile are reset through loginViewModel, while
        // the tokens are cleared directly in preferences.
        fragment.loginViewModel.setEmail("")
        fragment.loginViewModel.setPhoneNumber("")
        fragment.loginViewModel.setLoggedIn(false)
        fragment.loginViewModel.setProfile(null)
        fragment.preferences.accessToken = ""
        fragment.preferences.refreshToken = ""
        // Tell the destination we return to that it has to reset its state
        findNavControllerOrNull(fragment)?.previousBackStackEntry?.arguments?.putBoolean("reset_state", true)
        // The reset_state flag is placed on the previous back-stack entry before popping, so it is
        // there when that destination shows again. Without a NavController, neither the flag nor
        // the pop happens.
        findNavControllerOrNull(fragment)?.popBackStack()
    }

    @SuppressLint("CheckResult")
    override fun onReject(any: Any) {
        fragment.trackEvent("dialog_restore_account_accept", source)
        fragment.accountViewModel.restoreAccount()
    }
}

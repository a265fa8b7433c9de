/*
 * Handles the confirm tap on the forgot-PIN screen by reading the text typed into the password
 * input and passing it to one of two view model calls. With no phone number it resets the PIN;
 * otherwise it verifies the input as a PIN. Each path has its own success and error callbacks.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.Password
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class ConfirmPinAction(private val fragment: ForgotPassFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.hasPhoneNumber()) {
            // The selected profile's id is used first, and the stored current profile id is the
            // fallback when no profile is selected.
            fragment.viewModel.resetPin(
                fragment.viewModel.selectedProfile?.id
                    ?: fragment.preferenceStorage.currentUserProfileId,
                fragment.confirmNo,
                fragment.view?.findViewById<CustomInput>(R.id.inputPassWord)
                    ?.inputTextView?.text.toString(),
                ForgotPassCloseAction(fragment),
                OtpErrorHandler(fragment)
            )
        } else {
            fragment.viewModel.verifyPinCodeForResetPass(
                Password(fragment.view?.findViewById<CustomInput>(R.id.inputPassWord)
                    ?.inputTextView?.text.toString()),
                ForgotPassDismissAction(fragment),
                ResetPasswordErrorAction(fragment)
            )
        }
    }
}

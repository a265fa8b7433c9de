package updatepassword

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel

/**
 * Posts the login result once the profile has been saved.
 */
class PostLoginResultAction(val viewModel: UpdatePasswordViewModel, val result: Result<LoginOTPSuccess>) : () -> Unit {
    override fun invoke() {
        // Posts result.data, which may be null. Runs after the profile is saved.
        viewModel.otpSuccess.setValue(result.data)
    }
}

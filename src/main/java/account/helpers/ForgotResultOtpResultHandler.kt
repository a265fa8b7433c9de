package account.helpers

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class ForgotResultOtpResultHandler(private val fragment: ForgotResultOTPFragment) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            // The value is stored only on success with non-empty data. Any other outcome clears
            // the store.
            if (!(it.data as CharSequence?).isNullOrEmpty()) fragment.viewModel().credentialStore.save(it.data!! as String)
            else fragment.viewModel().credentialStore.clear()
        } else fragment.viewModel().credentialStore.clear()
        if (it.status == Result.Status.SUCCESS) fragment.preferences().setLoginType(fragment.activityViewModel.loginType)
        // Runs on failure too, always passing true.
        fragment.onBiometricFinished(true)
    }
}

/*
 * Reacts to a profile-fetch result by storing the profile in preferences, then running the
 * caller's callback. Non-success results and a null profile do nothing, and the callback is not
 * called.
 */
package updatepassword

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel

/**
 * Saves the loaded profile and then runs [trackLoginProfile].
 */
class SaveProfileHandler(val viewModel: UpdatePasswordViewModel, val trackLoginProfile: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        when (it.status) {
            Result.Status.SUCCESS -> {
                (it.data as Profile?)?.let { profile ->
                    run {
                        viewModel.preferenceStorage.saveProfile(profile)
                        // Guest flow counts as completed exactly when the profile does not ask for
                        // it: showGuestidFlow = true stores false.
                        viewModel.preferenceStorage.configGuestFlowCompleted =
                            !profile.showGuestidFlow
                        // Runs only after both writes, so the callback sees the saved profile.
                        trackLoginProfile()
                    }
                }
            }
            else -> {}
        }
    }
}

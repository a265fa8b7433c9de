/*
 * Same save-then-notify step as SaveProfileHandler, written with an if. On success with a non-null
 * profile it stores the profile and guest-flow flag, then calls onSuccess; anything else is
 * ignored.
 */
package updatepassword

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel

/**
 * Saves the loaded profile and then runs [onSuccess].
 */
class SaveProfileThenNotify(val viewModel: UpdatePasswordViewModel, val onSuccess: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            (it.data as Profile?)?.let { profile ->
                viewModel.preferenceStorage.saveProfile(profile)
                viewModel.preferenceStorage.configGuestFlowCompleted =
                    !profile.showGuestidFlow
                // UpdatePasswordResultHandler passes a PostLoginResultAction here, so the login
                // result is posted only after the profile is saved.
                onSuccess()
            }
        }
    }
}

/*
 * Routes a profile Result to onSuccess or onError, saving the profile first on success.
 */
package telledex

import kotlin.jvm.functions.Function1
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordViewModel

class CreatePasswordProfileResultHandler(
    private val onError: () -> Unit,
    private val model: CreatePasswordViewModel,
    private val onSuccess: (profile: Profile) -> Unit
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        // A success with null data, or any status besides SUCCESS and ERROR, calls neither
        // callback.
        if (result.status == Result.Status.SUCCESS) {
            val profile = result.data as Profile?
            if (profile != null) {
                model.preferenceStorage.saveProfile(profile)
                // The guest flow counts as completed exactly when the profile does not ask to show
                // it.
                model.preferenceStorage.configGuestFlowCompleted = !profile.showGuestidFlow
                onSuccess(profile)
            }
        } else if (result.status == Result.Status.ERROR) {
            onError()
        }
    }
}

package app.restriction.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.UserProfileResponse
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel

class ProfilesLoadedHandler(
    private val viewModel: TitleRestrictionDetailViewModel,
) : (Result<*>) -> Unit {

    override fun invoke(result: Result<*>) {

        when {
            // Only kid profiles are kept; a missing result or profile list gives an empty list,
            // not an error.
            result.getStatus() == Result.Status.SUCCESS -> {
                // Handle success case
                if ((result.getData() as BaseResp<*>?)?.isSuccess() == true) {
                    // Handle filtered profiles with only kids
                    viewModel.profilesData.setValue(
                        ((result.getData() as BaseResp<*>?)?.let { baseResp ->
                            baseResp.getResult().let {
                                (it as UserProfileResponse?)?.let {
                                    it.getProfiles()?.filter { profile ->
                                        profile.isKid()
                                    }
                                }
                            }
                        } ?: emptyList())
                    )
                } else {
                    // A SUCCESS status with an unsuccessful body is still treated as an error.
                    viewModel.handleError()
                }
            }
            result.getStatus() == Result.Status.ERROR -> {

                viewModel.handleError()
            }
            else -> Unit
        }
    }
}

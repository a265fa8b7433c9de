/*
 * Turns a profile-list result into the kid-only profiles shown by TitleRestrictionDetailViewModel,
 * or into its error handling. A SUCCESS whose BaseResp reports isSuccess publishes the filtered
 * list to profilesData. A SUCCESS without isSuccess, or an ERROR, calls handleError, and any other
 * status is ignored.
 */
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
            result.status == Result.Status.SUCCESS -> {
                // Handle success case
                if ((result.data as BaseResp<*>?)?.isSuccess == true) {
                    // Handle filtered profiles with only kids
                    viewModel.profilesData.setValue(
                        (result.data?.let { baseResp ->
                            baseResp.result.let {
                                (it as UserProfileResponse?)?.let {
                                    // Only profiles with isKid pass the filter. A null body, null
                                    // result or null profiles list yields an empty list rather
                                    // than null.
                                    it.profiles?.filter { profile ->
                                        profile.isKid
                                    }?.toMutableList()
                                }
                            }
                        } ?: mutableListOf())
                    )
                } else {
                    viewModel.handleError()
                }
            }
            result.status == Result.Status.ERROR -> {

                viewModel.handleError()
            }
            else -> Unit
        }
    }
}

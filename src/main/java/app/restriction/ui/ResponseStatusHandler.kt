/*
 * Reacts to a result on TitleRestrictionDetailViewModel. A SUCCESS sets profileId to the text of
 * errorMessage, which is the string "null" when data or errorMessage is null, and stores the
 * response code in selectedPositionData. An ERROR stores -1, and other statuses do nothing.
 */
package app.restriction.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel

class ResponseStatusHandler(
    private val viewModel: TitleRestrictionDetailViewModel,
) : (Result<*>) -> Unit {

    override fun invoke(result: Result<*>) {

        when {
            result.status == Result.Status.SUCCESS -> {
                // Handle success case
                if ((result.data as BaseResp<*>?)?.code == 2200
                ) {
                    // Codes 2200 and 2202 both reload the restricted profile for the current
                    // contentId. Other codes skip the reload but still reach the updates below.
                    viewModel.fetchRestrictedProfile(
                        viewModel.contentId
                    )
                } else if (result.data?.code == 2202) {
                        viewModel.fetchRestrictedProfile(
                            viewModel.contentId
                        )
                    }

                // Update profile ID
                viewModel.profileId = result.data
                    ?.errorMessage.toString()

                // Set selected position data
                viewModel.selectedPositionData.setValue(
                    result.data?.code
                )
            }
            result.status == Result.Status.ERROR -> {
                // Handle error case
                viewModel.selectedPositionData.setValue(-1)
            }
            else -> Unit
        }
    }
}

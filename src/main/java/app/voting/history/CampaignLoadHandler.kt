/*
 * Acts as a result callback that stores the last enabled campaign from a successful load in
 * VotingViewModel and publishes it; any other status publishes null.
 */
package app.voting.history

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.voting.Campaign

class CampaignLoadHandler(private val viewModel: VotingViewModel) : (Result<*>) -> Unit {

    override fun invoke(data: Result<*>) {
        if (data.status == Result.Status.SUCCESS) {
            // lastOrNull keeps the final match: with results [A enabled, B disabled, C enabled]
            // the selected campaign is C, and null data or no enabled entry gives null.
            val campaign = (data.data as Campaign?)?.results?.lastOrNull { it.statusEnable }
            viewModel.selectedCampaign = campaign
            viewModel.campaignLiveData.value = viewModel.selectedCampaign
        } else {
            viewModel.campaignLiveData.value = null
        }
    }
}

/*
 * Merges the reward-info response into a copy of viewState and assigns the copy back, so the state
 * is replaced as a whole rather than edited in place. uiState becomes LOADED whatever the outcome.
 * On an error, hasSubmitInfo is false and the throwable's message is logged.
 */
package app.talsaria

import android.util.Log
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.zaltevan_reward.SubmittedInfoResp

class RewardInfoResultHandler(private val viewModel: RewardCollectViewModel) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        val newState = viewModel.viewState.copy()
        newState.uiState = LoadState.LOADED
        if (result.status == Result.Status.SUCCESS) {
            val submittedInfo = result.data as SubmittedInfoResp?
            newState.hasSubmitInfo = submittedInfo?.campaignId == viewModel.viewState.reward?.campaignId
            newState.submittedInfo = result.data
        } else {
            newState.hasSubmitInfo = false
            Log.d("RewardCollectVM", "getRewardInfo: ERROR " + result.throwable?.message)
        }
        viewModel.viewState = newState
    }
}

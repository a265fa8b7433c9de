/*
 * Turns the rewards response into screen state. It picks the last reward whose campaign is enabled
 * and whose award is above zero, then records it in the view model's state. If such a reward
 * exists, it chains fetchGamerProfile for that campaignId and hands the result to
 * RewardInfoResultHandler. The state is built up in a local copy and assigned to
 * viewModel.viewState once, at the end.
 */
package app.talsaria

import android.util.Log
import java.util.NoSuchElementException
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.zaltevan_reward.UserRewardsResp

class RewardResultHandler(
  private val viewModel: RewardCollectViewModel
) : Function1<Result<*>, Unit> {
  override operator fun invoke(result: Result<*>) {
    var viewState = viewModel.viewState.copy(uiState = LoadState.LOADED)
    if (result.status == Result.Status.SUCCESS) {
      // last { } throws when no enabled reward with a positive award exists
      val hasReward = try {
        (result.data as UserRewardsResp?)?.result?.last { item -> item.campaignIsEnable && item.award > 0 }
      }
      catch (err: NoSuchElementException) {
        null
      }

      // A null response, a null list or an empty list all leave hasReward false and reward null.
      viewState = viewState.copy(
        hasReward = hasReward != null, reward = hasReward
      )

      if (hasReward != null) {
        // LOADING is set again because the profile request for this reward is still pending.
        viewState = viewState.copy(uiState = LoadState.LOADING)
        viewModel.loadDisposable?.let { viewModel.removeDisposable(it) }
        val disposable2 = viewModel.apiService.fetchGamerProfile(hasReward.campaignId)
          .applyIoMainSchedulers()
          .subscribeWithResult(RewardInfoResultHandler(viewModel))
        viewModel.addDisposable(disposable2)
        viewModel.loadDisposable = disposable2
      }
    } else {
      Log.d("RewardCollectVM", "getRewardInfo: ERROR ${result.throwable?.message}")
    }
    viewModel.viewState = viewState
  }
}

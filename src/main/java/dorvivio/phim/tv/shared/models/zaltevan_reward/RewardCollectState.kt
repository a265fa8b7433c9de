/*
 * Mutable screen state that pairs a load phase with flags; submittedInfo and reward stay null
 * until something assigns them.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class RewardCollectState(
    var uiState: LoadState = LoadState.INIT,
    var hasReward: Boolean = false,
    var hasSubmitInfo: Boolean = false,
    var submittedInfo: SubmittedInfoResp? = null,
    var reward: CampaignReward? = null,
): ScreenState

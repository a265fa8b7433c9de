package account.helpers

import api.ApiClient2
import api.ReferralApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ReferralInfo

/**
 * Holds the referral API and the latest referral result.
 */
class ReferralViewModel : DisposableViewModel() {

    val api = ApiClient2.createWithDefaultHeaders(ReferralApi::class.java)

    /**
     * Both success and error results arrive here as BaseResp.
     */
    val referral = SingleLiveEvent<BaseResp<ReferralInfo>>()
}

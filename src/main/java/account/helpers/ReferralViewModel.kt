/*
 * Holds referral state for a screen and checks referral codes through ReferralApi. Each
 * subscription is passed to addDisposable. referral is filled from outside by
 * ReferralResultLambda, while validateReferral fills resultLiveData.
 */
package account.helpers

import api.ApiClient2
import api.ReferralApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ReferralInfo
import dorvivio.phim.tv.shared.models.user.ValidReferral
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import retrofit2.HttpException

class ReferralViewModel : DisposableViewModel() {

    val api = ApiClient2.createWithDefaultHeaders(ReferralApi::class.java)

    val referral = SingleLiveEvent<BaseResp<ReferralInfo>>()

    /**
     * The answer to a referral code check; an HTTP error arrives here too, as its parsed body.
     */
    val resultLiveData = SingleLiveEvent<BaseResp<ValidReferral>>()

    fun validateReferral(code: String) {
        addDisposable(api.validateReferral(code).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                result.data?.let { resultLiveData.setValue(it) }
            } else {
                (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                    ?.fromJson(BaseResp::class.java)
                    ?.let { resultLiveData.setValue(BaseResp(it.code, it.errorMessage, null, null)) }
            }
        })
    }
}

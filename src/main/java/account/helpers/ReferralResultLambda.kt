/*
 * Sends a referral-info Result into the view model's referral event.
 */
package account.helpers

import app.util2.parseErrorBody
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ReferralInfo

class ReferralResultLambda(private val viewModel: ReferralViewModel) : ((Result<*>) -> Unit) {
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            // A null payload sets nothing.
            val data = result.data as BaseResp<ReferralInfo>?
            data?.let {
                viewModel.referral.setValue(it)
            }
        } else {
            // An error body that parses to null leaves referral unchanged. Otherwise only its code
            // and errorMessage carry over, with no payload.
            parseErrorBody(result.throwable, BaseResp::class.java)?.let {
                val error = BaseResp<ReferralInfo>(it.code, null, it.errorMessage,
                        null)
                viewModel.referral.setValue(error)
            }
        }
    }

}

/*
 * When a config fetch succeeds, parses the configs JSON value into PaymentConfigResp and posts it
 * to paymentConfigLiveData. Error results, or a parse that yields null, leave the LiveData
 * unchanged.
 */
package payment.ui

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.configs.ConfigsRespData
import dorvivio.phim.tv.shared.models.configs.PaymentConfigResp
import dorvivio.phim.tv.ui.payment.PaymentViewModel

class PaymentConfigResultHandler(private val model: PaymentViewModel) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        result.run {
            if (this.status == Result.Status.SUCCESS) {
                (data as ConfigsRespData?)?.configs?.value.fromJson(PaymentConfigResp::class.java)?.apply {
                    // postValue lets this handler run off the main thread.
                    model.paymentConfigLiveData.postValue(this)
                }
            }
        }
    }
}

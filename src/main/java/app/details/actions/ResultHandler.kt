/*
 * Finishes a payment request, and always emits the hide-loading event first. A Success wrapper
 * with SUCCESS status hands the result to the payment source's handlePurchase. That stream's
 * result goes to BillingPurchaseHandler and its error to CallbackDispatcher. A Success wrapper
 * with any other status is posted to paymentEvent.
 */
package app.details.actions

import payment.ApiResult
import payment.ApiResultStatus
import app.common.ErrorParser
import app.dispatch2.CallbackDispatcher
import billing.PaymentProtocol
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroViewModel

class ResultHandler(val model: VideoIntroViewModel, val apiResult: ApiResult, val source: PaymentProtocol) : (ResultWrapper<*>) -> Unit {

    override fun invoke(wrapper: ResultWrapper<*>) {
        val event = EventProperties()
        event.eventName = "ui/hide_loading"
        model.emitEvent(event)

        if (wrapper is ResultWrapper.Success<*>) {
            if (apiResult.status == ApiResultStatus.SUCCESS) {
                source.handlePurchase(apiResult).subscribe(BillingPurchaseHandler(apiResult, model), CallbackDispatcher(model)::accept)
            } else {
                model.paymentEvent.setValue(apiResult)
            }
        } else if (wrapper is ResultWrapper.Error) {
            // An Error wrapper shows a toast only when parseError returns a response. Otherwise it
            // fails silently.
            val response = ErrorParser.INSTANCE.parseError(wrapper)
            response?.let { model.showToast(it.message) }
        }
    }
}

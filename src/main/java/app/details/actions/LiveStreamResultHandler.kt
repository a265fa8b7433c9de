/*
 * Callable that handles the reply to a live stream payment request. It first tells the view model
 * to hide loading. On success it either passes the purchase to the billing tracker or posts the
 * result as a billing event. On error it shows a toast with the parsed message.
 */
package app.details.actions

import payment.ApiResult
import payment.ApiResultStatus
import app.common.ErrorParser
import app.dispatch2.CallbackDispatcher
import billing.PaymentProtocol
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

class LiveStreamResultHandler(
    private val viewModel: LiveStreamViewModel,
    private val result: ApiResult,
    private val tracker: PaymentProtocol
) : Function1<ResultWrapper<*>, Unit> {

    override fun invoke(it: ResultWrapper<*>) {
        viewModel.sendEvent(EventProperties().apply { eventName = "ui/hide_loading" })
        when (it) {
            is ResultWrapper.Success<*> -> {
                // Two checks must both pass before purchase handling runs: the request wrapper
                // must be a Success and the stored ApiResult must have SUCCESS status.
                if (result.status == ApiResultStatus.SUCCESS) {
                    val single = tracker.handlePurchase(result)
                    single.subscribe(
                        BillingPurchaseHandler(result, viewModel),
                        CallbackDispatcher(viewModel)::accept
                    )
                } else {
                    viewModel.billingEvents.value = result
                }
            }

            is ResultWrapper.Error -> {
                ErrorParser.INSTANCE.parseError(it)?.let { errorResponse ->
                    viewModel.showToast(errorResponse.message)
                }
            }
        }
    }
}

/*
 * Turns the result of a billing-transaction request into a purchase: a success stores the
 * transaction's order id and signature on the shared request, then starts the purchase through the
 * repository, and an error is shown to the user as a toast.
 */
package app.details.actions

import app.common.ErrorParser
import io.reactivex.rxjava3.internal.functions.Functions
import payment.BillingInfo
import payment.BillingRequest
import billing.PaymentProtocol
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransaction
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

class BillingResultHandler(
    val request: BillingRequest,
    val repository: PaymentProtocol,
    val viewModel: LiveStreamViewModel
) : Function1<Any?, Unit> {


    override fun invoke(result: Any?) {
        val result = result as ResultWrapper<
            TVODBillingTransaction>
        // Only Success and Error are handled, so any other kind of result does nothing.
        if (result is ResultWrapper.Success) {
            request.billingInfo = BillingInfo(
                result.data.orderId,
                result.data.signature
            )
            // The purchase must come after billingInfo is set, because it sends the same request
            // object; BillingPurchaseHandler receives the purchase result.
            this.repository.purchase(
                this.request
            ).subscribe(
                BillingPurchaseHandler(
                    viewModel,
                    repository
                ), Functions.ON_ERROR_MISSING
            )
        } else if (result is ResultWrapper.Error) {
            val error = ErrorParser.INSTANCE.parseError(result)
            // A null from parseError means nothing is shown to the user.
            if (error != null) {
                viewModel.showToast(error.message)
            }
        }
    }
}

/*
 * Handles the result of a billing step. On success it copies the transaction's order id and
 * signature onto the pending request as BillingInfo, starts the purchase, and subscribes an
 * ActionDispatcher to the purchase result. On error it shows the parsed error message as a toast.
 * Any other result, or an error that parses to null, changes nothing.
 */
package shortvideo

import billing.PaymentProtocol
import app.analytics4.PipelineDispatcher
import app.common.ErrorParser
import payment.BillingInfo
import payment.BillingRequest
import io.reactivex.rxjava3.functions.Consumer
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransaction
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

internal class BillingResultCallback(
    private val billingState: BillingRequest,
    private val billingRepo: PaymentProtocol,
    private val viewModel: ShortVideoPlayerViewModel,
) : (ResultWrapper<*>) -> Unit {
    override fun invoke(result: ResultWrapper<*>) {
        if (result is ResultWrapper.Success<*>) {
            // Success data must be a TVODBillingTransaction, or the cast throws a
            // ClassCastException.
            billingState.billingInfo =
                BillingInfo(
                    (result.data as TVODBillingTransaction).orderId,
                    result.data.signature,
                )
            val request = billingRepo.purchase(billingState)
            request.subscribe(ActionDispatcher(viewModel, billingRepo), PipelineDispatcher.VARIANT_29)
        } else if (result is ResultWrapper.Error) {
            ErrorParser.INSTANCE.parseError(result)?.let { error ->
                viewModel.showToast(error.message)
            }
        }
    }
}

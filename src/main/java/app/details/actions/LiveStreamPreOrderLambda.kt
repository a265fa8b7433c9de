/*
 * Handles the result of an offer lookup for buying a live stream. On success it builds a
 * BillingRequest from the PreOrderBizInfo, the stream detail and the user token, then asks the
 * PaymentProtocol for the product and lets a BillingPurchaseCallback take over. In mode 0 the
 * product id comes from info.preOrder and must match the returned offer. Any other mode uses
 * info.description. On error, only code 106 produces an event.
 */
package app.details.actions

import app.common.ErrorParser
import app.tornetro.RxFunctions
import billing.PaymentProtocol
import payment.BillingRequest
import payment.PaymentItem
import payment.PaymentType
import purchase.BillingPurchaseCallback
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.PreOrderBizInfo
import dorvivio.phim.tv.shared.models.billing.TvodOffer
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/** Pre-order / purchase of a live stream: checks the offer result, then creates the order
 *  or shows the matching expiry dialog. */
class LiveStreamPreOrderLambda(
    val mode: Int,
    val info: PreOrderBizInfo,
    val viewModel: LiveStreamViewModel,
    val detail: DetailLiveStream,
    val protocol: PaymentProtocol
) : (ResultWrapper<*>) -> Unit {
    override fun invoke(result: ResultWrapper<*>) {
        if (result is ResultWrapper.Success) {
            // In mode 0, a product id that differs from the offer's sends the pre-order expiry
            // event and starts no purchase. result.data is cast to TvodOffer here, which only
            // happens in mode 0.
            if (mode == 0 && info.preOrder.androidProductId != (result.data as TvodOffer).androidProductId) {
                viewModel.sendEvent(EventProperties().apply {
                    eventName = "ui/dialog/action_livestream_expiry_pre_order"
                })
                return
            }
            val productIdentifier =
                if (mode == 0) info.preOrder.androidProductId else info.description
            // A missing user token becomes an empty payment code rather than stopping the
            // purchase.
            val coObject = viewModel.preferenceStorage.getUserToken().orEmpty()
            val request = BillingRequest(
                item = PaymentItem(detail.id, viewModel.getStreamTitle(), ""),
                productId = productIdentifier,
                fileId = info.quality,
                type = PaymentType.PRODUCT,
                paymentCode = coObject
            )
            val analytics = viewModel
            val callback = BillingPurchaseCallback(request, analytics, protocol)
            // Emitted products go to the callback and errors go to IGNORING_ERROR_HANDLER, not to
            // the callback.
            protocol.fetchProduct(request.productId)
                .subscribe(callback, RxFunctions.IGNORING_ERROR_HANDLER::accept)
        } else if (result is ResultWrapper.Error) {
            val error = ErrorParser.INSTANCE.parseError(result)
            // A null parse result or any code other than 106 sends nothing.
            if (error != null && error.error == 106) {
                viewModel.sendEvent(EventProperties().apply {
                    eventName = "ui/dialog/action_livestream_expiry_payment"
                })
            }
        }
    }
}

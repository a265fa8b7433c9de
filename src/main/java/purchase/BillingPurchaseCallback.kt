package purchase

import app.details.actions.BillingResultHandler
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import billing.PaymentProtocol
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import io.reactivex.rxjava3.functions.Consumer
import payment.BillingRequest
import payment.ProductResult

/**
 * Receives the store's product for a live stream pre-order or purchase: the product goes onto the
 * request, and the server order is created for it (BillingResultHandler then buys it at the store).
 */
class BillingPurchaseCallback(
    private val request: BillingRequest,
    private val viewModel: LiveStreamViewModel,
    private val protocol: PaymentProtocol
) : Consumer<ProductResult> {

    override fun accept(product: ProductResult) {
        request.billingDetail = product
        viewModel.addDisposable(
            viewModel.paymentRepository.createTransaction(request).applyIoMainSchedulers()
                .subscribeWrapper(BillingResultHandler(request, protocol, viewModel))
        )
    }
}

package checkout

import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import io.reactivex.rxjava3.functions.Consumer
import payment.BillingRequest
import payment.ProductResult

/**
 * Receives the store's product for a video intro TVOD purchase: the product goes onto the request,
 * and the request with its business model goes to the screen as a billing event.
 */
class BillingPurchaseCallback(
    private val request: BillingRequest,
    private val viewModel: VideoIntroViewModel,
    private val businessModel: TvodBusinessModel
) : Consumer<ProductResult> {

    override fun accept(product: ProductResult) {
        request.billingDetail = product
        viewModel.billingEvent.postValue(Pair(request, businessModel))
    }
}

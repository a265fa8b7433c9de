package app.billing

import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import io.reactivex.rxjava3.functions.Consumer
import payment.BillingRequest
import payment.ProductResult

/**
 * The store's product for a short-video TVOD order: its price details go on the request, and the
 * request with its business model goes to the screen, which then creates the order.
 */
class BillingPurchaseCallback(
    private val request: BillingRequest,
    private val viewModel: ShortVideoPlayerViewModel,
    private val businessModel: TvodBusinessModel,
) : Consumer<ProductResult> {
    override fun accept(product: ProductResult) {
        request.billingDetail = product
        viewModel.businessModelEvents.setValue(Pair(request, businessModel))
    }
}

package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.payment.NewPaymentFragment
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import payment.BillingRequest
import payment.ProductResult

/**
 * Two billing callbacks under one name, as their callers import it: the payment screen's query of
 * leftover purchases (each one is consumed), and the short-video TVOD order's product (its price
 * details go on the request, and the request with its business model goes to the screen).
 */
class BillingPurchaseCallback private constructor(
    private val fragment: NewPaymentFragment?,
    private val request: BillingRequest?,
    private val viewModel: ShortVideoPlayerViewModel?,
    private val businessModel: TvodBusinessModel?,
) : PurchasesResponseListener, Consumer<ProductResult> {

    constructor(fragment: NewPaymentFragment, params: QueryPurchasesParams.Builder, scope: CoroutineScope) :
        this(fragment, null, null, null)

    constructor(request: BillingRequest, viewModel: ShortVideoPlayerViewModel, businessModel: TvodBusinessModel) :
        this(null, request, viewModel, businessModel)

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        purchases.forEach { purchase ->
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            fragment?.billingClient?.consumeAsync(consumeParams) { _, _ -> }
        }
    }

    override fun accept(product: ProductResult) {
        request?.billingDetail = product
        viewModel?.businessModelEvents?.setValue(Pair(request!!, businessModel!!))
    }
}

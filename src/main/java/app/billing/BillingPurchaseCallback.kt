package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import dorvivio.phim.tv.ui.payment.NewPaymentFragment
import kotlinx.coroutines.CoroutineScope

/** Consumes the in-app purchases the query finds, left over from earlier payments. */
class BillingPurchaseCallback(
    private val fragment: NewPaymentFragment,
    private val params: QueryPurchasesParams.Builder,
    private val scope: CoroutineScope
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        purchases.forEach { purchase ->
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            fragment.billingClient?.consumeAsync(consumeParams) { _, _ -> }
        }
    }
}

/*
 * Launches a coroutine in the given scope that asks the fragment's billing client for the user's
 * in-app purchases and passes the answer to BillingPurchaseCallback. The outer run only launches
 * the coroutine. The inner class builds the INAPP query and passes that same builder and scope on
 * to the callback.
 */
package payment.ui

import app.billing.BillingPurchaseCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ConsumePurchaseCoroutine(private val scope: CoroutineScope, private val fragment: NewPaymentFragment) {

    private inner class ConsumePurchaseBillingCoroutine(
        private val scope: CoroutineScope,
        private val fragment: NewPaymentFragment
    ) {
        fun run() {
            // Queries the in-app purchases and hands the result to the callback
            val queryParamsBuilder = QueryPurchasesParams.newBuilder().apply {
                setProductType(BillingClient.ProductType.INAPP)
            }

            // If billingClient is null, the safe call skips the query and no callback ever runs.
            fragment.billingClient?.queryPurchasesAsync(queryParamsBuilder.build(), BillingPurchaseCallback(fragment, queryParamsBuilder, scope))
        }
    }

    fun run() {
        scope.also {
            it.launch {
                // Here this is the launched coroutine's own scope, not the outer scope, so the
                // callback's work is tied to this child coroutine.
                ConsumePurchaseBillingCoroutine(this, fragment).run()
            }
        }
    }
}

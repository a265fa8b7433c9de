/*
 * Reacts to Play Billing connection events: a setup result with code 0, the library's OK code,
 * queries in-app purchases through the manager's client, and a disconnect reconnects with a new
 * listener.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingSetupListener(val manager: BillingManager) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            val manager: BillingManager = this@BillingSetupListener.manager
            val purchases = ArrayList<Any>()
            val skus = ArrayList<Any>()
            manager.billingClient?.queryPurchasesAsync("inapp", PurchaseQueryListener(purchases, manager, skus))
        }
    }

    override fun onBillingServiceDisconnected() {
        val manager: BillingManager = this.manager
        val i: Int = manager.retryCount
        // Starting from 0, counts 0, 1 and 2 each reconnect, which gives three retries; at 3 no
        // new connection starts. The count still rises when billingClient is null.
        if (i < 3) {
            manager.retryCount = i + 1
            manager.billingClient?.startConnection(BillingSetupListener(manager))
        }
    }
}

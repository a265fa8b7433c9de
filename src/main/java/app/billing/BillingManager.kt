/*
 * Receives purchase updates from the Play Billing client and holds the client and the reconnect
 * counter that BillingSetupListener reads and updates; analytics is a BillingApi built by
 * ApiClient2 with default headers.
 */
package app.billing

import api.ApiClient2
import api.BillingApi
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingManager : PurchasesUpdatedListener {

    var retryCount: Int = 0
    var billingClient: BillingClient? = null

    val analytics: BillingApi = ApiClient2.createWithDefaultHeaders(BillingApi::class.java)

    override fun onPurchasesUpdated(p0: BillingResult, p1: MutableList<Purchase>?) {}

}

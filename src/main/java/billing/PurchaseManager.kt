/*
 * Bridges the billing client's purchase callback to the single purchase Single that is waiting,
 * mapping the response code to an ApiResult status.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.core.SingleEmitter
import payment.ApiResult
import payment.ApiResultStatus
import payment.BillingRequest

/** The billing client's purchase listener: hands the flow's result to the purchase waiting for it. */
class PurchaseManager : PurchasesUpdatedListener {
    var pending: Pair<BillingRequest, SingleEmitter<ApiResult>>? = null

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // With nothing pending the update is dropped; clearing pending before emitting means a
        // later update cannot reach the same emitter.
        val (request, emitter) = pending ?: return
        pending = null
        val status = when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> ApiResultStatus.SUCCESS
            BillingClient.BillingResponseCode.USER_CANCELED -> ApiResultStatus.CANCEL
            else -> ApiResultStatus.ERROR
        }
        // Only the first purchase's token is kept; it is null when the list is null or empty.
        emitter.onSuccess(ApiResult(status, request, purchases?.firstOrNull()?.purchaseToken))
    }
}

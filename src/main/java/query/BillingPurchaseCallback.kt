/*
 * Wraps the billing client's asynchronous product detail query in a Single: each subscription
 * sends one query, and the client's callback ends the Single with either the detail list or an
 * error.
 */
package query

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import payment.PaymentType

/** Asks the store for the details of the given products. */
class BillingPurchaseCallback(
    private val skuIds: List<String>,
    private val type: PaymentType,
    private val owner: GooglePlayPaymentProtocol
) : SingleOnSubscribe<List<SkuDetails>> {
    override fun subscribe(emitter: SingleEmitter<List<SkuDetails>>) {
        // PaymentType.PRODUCT is queried as in-app products; every other type is queried as
        // subscriptions.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuIds)
            .setType(if (type == PaymentType.PRODUCT) BillingClient.SkuType.INAPP else BillingClient.SkuType.SUBS)
            .build()
        owner.billingClient.querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                emitter.onSuccess(details)
            } else {
                // A non-OK code, or OK with null details, becomes an error from the owner's
                // helper, built from the response code and debug message.
                emitter.onError(owner.getHelper().fromCode(result.responseCode, result.debugMessage))
            }
        }
    }
}

/*
 * Wraps the launch of the Play purchase screen in a Completable; the outcome of the purchase
 * itself is not reported here.
 */
package billingflow

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import payment.BillingRequest

/** Opens the store's purchase screen for the product; completes once the screen is up. */
class BillingPurchaseCallback(
    private val details: SkuDetails,
    private val request: BillingRequest,
    private val owner: GooglePlayPaymentProtocol
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        // launchBillingFlow answers only whether the screen could be shown, using the protocol's
        // owner field as the activity.
        val result = owner.billingClient.launchBillingFlow(owner.owner, params)
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            emitter.onComplete()
        } else {
            // Any other response code ends the stream with the ErrorInfo the helper builds from
            // the code and debug message.
            emitter.onError(owner.getHelper().fromCode(result.responseCode, result.debugMessage))
        }
    }
}

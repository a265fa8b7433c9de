/*
 * Adapts Google Play Billing to the app's PaymentProtocol as RxJava chains. Every public operation
 * first subscribes to awaitConnection, resubscribing up to three more times on error. It then
 * hands the result to a step class built with this instance, and those steps can reach back
 * through querySkuDetails, getHelper and the public fields. The billing connection is ended when
 * the owner activity's lifecycle reaches DESTROYED.
 */
package dorvivio.phim.tv.payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import billing.BillingClientHelper
import billing.DefaultBillingHelper
import billing.PaymentProtocol
import billing.ProductInfoMapper
import billing.PurchaseConsumeStep
import billing.PurchaseManager
import billing.SkuDetailsStep
import com.android.billingclient.api.SkuDetails
import app.analytics4.SkuDetailsLoader
import payment.ApiResult
import payment.BillingRequest
import payment.PaymentType
import payment.ProductResult
import com.android.billingclient.api.BillingClient
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import query.BillingPurchaseCallback

class GooglePlayPaymentProtocol(
    val owner: FragmentActivity,
    val billingClient: BillingClient,
    val purchaseManager: PurchaseManager
) : PaymentProtocol, LifecycleEventObserver {


    /**
     * Created lazily on the first getHelper call.
     */
    private val billingHelper: BillingClientHelper by lazy { DefaultBillingHelper() }


    init {
        try {
            // If this throws, no observer is added, so onStateChanged never calls
            // billingClient.endConnection() for this instance.
            owner.lifecycle.addObserver(this)
        } catch (e: NullPointerException) {
        }
    }

    override fun fetchProduct(productId: String): Single<ProductResult> =
        awaitConnection().retry(3).flatMap {
            querySkuDetails(productId, PaymentType.PRODUCT)
                .flatMap(ProductInfoMapper(this, 0) as Function<SkuDetails, SingleSource<ProductResult>>)
        }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Filters events down to the owner activity's own lifecycle, since that is the one this
        // instance registered with.
        if (source.lifecycle == owner.lifecycle) {
            val targetState = event.targetState
            // Only ON_DESTROY has DESTROYED as its target state, so the connection is closed once,
            // when the activity is destroyed.
            if (targetState == Lifecycle.State.DESTROYED) {
                billingClient.endConnection()
            }
        }
    }

    override fun purchase(request: BillingRequest): Single<ApiResult> =
        awaitConnection().retry(3).flatMap(SkuDetailsStep(this, request, 0) as Function<Boolean, SingleSource<ApiResult>>)


    override fun handlePurchase(purchase: ApiResult): Completable {
        // PRODUCT purchases use the consume step with mode 1, and every other type uses mode 0;
        // both run only after the connection result arrives.
        return if (purchase.request.type == PaymentType.PRODUCT) {
            awaitConnection().retry(3).flatMapCompletable(PurchaseConsumeStep(purchase, this, 1) as Function<Boolean, CompletableSource>)
        } else {
            awaitConnection().retry(3).flatMapCompletable(PurchaseConsumeStep(purchase, this, 0) as Function<Boolean, CompletableSource>)
        }
    }

    /**
     * Wraps the query for the single id in a Single, then flattens the returned list into one
     * SkuDetails through a SkuDetailsLoader built with the same id.
     */
    fun querySkuDetails(id: String, type: PaymentType): Single<SkuDetails> =
        Single.create(BillingPurchaseCallback(listOf(id), type, this)).flatMap(
            SkuDetailsLoader(
                id,
                1
            ) as Function<List<SkuDetails>, SingleSource<SkuDetails>>
        )


    /**
     * Single.create runs its source again on each subscription, so each retry in the callers makes
     * a new connection attempt.
     */
    fun awaitConnection(): Single<Boolean> =
        Single.create(ProductInfoMapper(this, 1) as SingleOnSubscribe<Boolean>)

    fun getHelper(): BillingClientHelper {
        return billingHelper
    }
}

package dorvivio.phim.tv.payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import billing.BillingClientHelper
import billing.ConnectionOnSubscribe
import billing.DefaultBillingHelper
import billing.EventTracker2
import billing.ProductInfoMapper
import billing.PurchaseConsumeStep
import billing.PurchaseManager
import app.callbacks2.DispatchCallback
import com.android.billingclient.api.SkuDetails
import app.analytics4.SkuDetailsLoader
import payment.ApiResult
import payment.BillingRequest
import payment.PaymentType
import payment.ProductResult
import com.android.billingclient.api.BillingClient
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import query.BillingPurchaseCallback

class GooglePlayPaymentProtocol(
    private val owner: FragmentActivity,
    private val billingClient: BillingClient,
    private val purchaseManager: PurchaseManager
) : EventTracker2, LifecycleEventObserver {


    /**
     * Created on the first getHelper call and reused after that.
     */
    private val helper: BillingClientHelper by lazy { DefaultBillingHelper() }


    init {
        try {
            // If this throws, no observer is added, so onStateChanged never calls
            // billingClient.endConnection() for this instance.
            owner.lifecycle.addObserver(this)
        } catch (e: NullPointerException) {
        }
    }

    override fun fetchProduct(productId: String): Single<ProductResult> =
        awaitConnection().retry(3).flatMap(DispatchCallback(this, productId))

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Events from any other lifecycle are ignored. A target state of DESTROYED comes only from
        // ON_DESTROY.
        if (source.lifecycle == owner.lifecycle) {
            val targetState = event.targetState
            if (targetState == Lifecycle.State.DESTROYED) {
                billingClient.endConnection()
            }
        }
    }

    override fun purchase(request: BillingRequest): Single<ApiResult> =
        awaitConnection().retry(3).flatMap(ProductInfoMapper(this, request, 0))


    override fun handlePurchase(purchase: ApiResult): Completable {
        // Both branches wait for a connection in the same way; only the last argument passed to
        // PurchaseConsumeStep differs, 1 for PRODUCT and 0 otherwise.
        return if (purchase.request.type == PaymentType.PRODUCT) {
            awaitConnection().retry(3).flatMapCompletable(PurchaseConsumeStep(purchase, this, 1))
        } else {
            awaitConnection().retry(3).flatMapCompletable(PurchaseConsumeStep(purchase, this, 0))
        }
    }

    fun querySkuDetails(id: String, type: PaymentType): Single<SkuDetails> =
        Single.create(BillingPurchaseCallback(listOf(id), type, this)).map(
            SkuDetailsLoader(
                id,
                1
            )
        )


    fun awaitConnection(): Single<Boolean> =
        Single.create(ConnectionOnSubscribe(this, 1))

    fun getHelper(): BillingClientHelper {
        return helper
    }
}

package billing

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import payment.ApiResult
import payment.BillingRequest
import payment.ProductResult

/** The payment protocol a screen buys through; GooglePlayPaymentProtocol is the Play one. */
interface PaymentProtocol {
    /** The store's price of a product. */
    fun fetchProduct(productId: String): Single<ProductResult>

    /** Runs the store's purchase flow for a request whose server order is set. */
    fun purchase(request: BillingRequest): Single<ApiResult>

    /** Acknowledges or consumes a bought purchase at the store. */
    fun handlePurchase(purchase: ApiResult): Completable
}

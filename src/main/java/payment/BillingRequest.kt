package payment

/**
 * One purchase: the title, the Play product id, the server's TVOD product id, the product kind and
 * the user's payment code. The store's price (billingDetail) and the server's order (billingInfo)
 * are set as the purchase goes on.
 */
class BillingRequest(
    @JvmField val item: PaymentItem,
    @JvmField val productId: String,
    @JvmField val fileId: Int,
    @JvmField val type: PaymentType,
    @JvmField val paymentCode: String,
) {
    @JvmField var billingDetail: ProductResult? = null
    @JvmField var billingInfo: BillingInfo? = null
}

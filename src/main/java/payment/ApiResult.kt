package payment

/** The store's answer to a purchase request: how it ended and, when bought, the purchase token. */
class ApiResult(
    @JvmField val status: ApiResultStatus,
    @JvmField val request: BillingRequest,
    @JvmField val purchaseToken: String? = null,
)

package billing

/** Why a billing request failed. */
enum class BillingError {
    ITEM_NOT_AVAILABLE
}

/** A billing failure with its reason (SkuDetailsLoader: the SKU asked for is not in the store's answer). */
class BillingException(val error: BillingError, message: String) : Exception(message)

package dorvivio.phim.tv.shared.models.billing

import bd.b_2

/**
 * All four values are non-null with no defaults, so each key must be present.
 */
data class GoogleResult(
    @b_2("order_id") val orderId: String,
    @b_2("signature") val signature: String,
    @b_2("package_id") val packageId: String,
    @b_2("google_transaction_id") val googleTransactionId: String
)

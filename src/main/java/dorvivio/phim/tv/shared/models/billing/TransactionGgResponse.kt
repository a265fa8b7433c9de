/*
 * Holds an error code, message, order id and signature; only the last two are public.
 */
package dorvivio.phim.tv.shared.models.billing

data class TransactionGgResponse(
    private var errorCode: Int,
    private var message: String,
    var orderID: String,
    var signature: String,
)

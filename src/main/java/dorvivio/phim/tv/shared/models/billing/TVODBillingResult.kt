/*
 * Non-null result of a billing transaction, built from TVODBillingResultResp with each missing
 * text as an empty string and a missing status as zero.
 */
package dorvivio.phim.tv.shared.models.billing

data class TVODBillingResult(
    val txnId: String,
    val status: Int,
    val errorCodeMsg: String,
    val errorDescMsg: String,
    val productNameMsg: String,
    val durationMsg: String,
    val startDate: String,
    val totalPriceMsg: String,
    val waitingDurMsg: String,
    val consumingDurMsg: String
){
    /**
     * The default has every text empty and status 0, the same values the mapper yields for a
     * response with no keys.
     */
    constructor(): this(
        txnId = "",
        status = 0,
        errorCodeMsg = "",
        errorDescMsg = "",
        productNameMsg = "",
        durationMsg = "",
        startDate = "",
        totalPriceMsg = "",
        waitingDurMsg = "",
        consumingDurMsg = ""
    )
}

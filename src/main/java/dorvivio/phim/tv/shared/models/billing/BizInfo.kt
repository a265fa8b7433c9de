/*
 * TVOD business info held as plain values and exposed through TvodBusinessModel, whose properties
 * read stored fields directly: title is consumingDurMsg, durationMillis is priceAmount, price is
 * priceMsg, quality is tvodProductId, currency is waitingDurMsg and description is
 * androidProductId. BizInfoResp builds it with the price already divided by 100.
 */
package dorvivio.phim.tv.shared.models.billing

/**
 * Business info of an TVOD package.
 */
data class BizInfo(
    val tvodProductId: Int,
    val androidProductId: String,
    val iosProductId: String,
    private val priceAmount: Long,
    val priceMsg: String,
    val waitingDur: Int,
    val waitingDurMsg: String,
    val consumingDur: Int,
    val consumingDurMsg: String
) : TvodBusinessModel {

    /**
     * Empty instance, where -1 marks no product id, the same value BizInfoResp uses when the id is
     * missing.
     */
    constructor() : this(-1, "", "", 0L, "", 0, "", 0, "")

    override val title: String
        get() = consumingDurMsg

    override val durationMillis: Long
        get() = priceAmount

    override val price: String
        get() = priceMsg

    override val quality: Int
        get() = tvodProductId

    override val currency: String
        get() = waitingDurMsg

    override val description: String
        get() = androidProductId

    // The amount is listed under the key "price"
    override fun toString(): String =
        "BizInfo(tvodProductId=$tvodProductId, androidProductId=$androidProductId, iosProductId=$iosProductId, " +
            "price=$priceAmount, priceMsg=$priceMsg, waitingDur=$waitingDur, waitingDurMsg=$waitingDurMsg, " +
            "consumingDur=$consumingDur, consumingDurMsg=$consumingDurMsg)"
}

/*
 * Pairs TVOD product and pricing details with a PreOrder and serves them through
 * TvodBusinessModel's overridden getters, so code that sees only that interface reads these stored
 * fields. For example, price returns priceMsg, the display text, not the private numeric
 * priceAmount.
 */
package dorvivio.phim.tv.shared.models.billing

/**
 * tvodProductId defaults to -1, so a default-built instance can be told apart from a real product
 * id.
 */
data class PreOrderBizInfo(
    val tvodProductId: Int = -1,
    val androidProductId: String ="",
    val iosProductId: String = "",
    private val priceAmount: Long = 0,
    val priceMsg: String = "",
    val waitingDur: Int = 0,
    val waitingDurMsg: String = "",
    val consumingDur: Int = 0,
    val consumingDurMsg: String = "",
    val toVod: Int = 0,
    val preOrder: PreOrder = PreOrder()
) : TvodBusinessModel {
    override val title: String get() {
        return consumingDurMsg
    }

    override val price: String get() {
        return priceMsg
    }

    override val quality: Int get() {
        return tvodProductId
    }

    override val durationMillis: Long get() {
        return priceAmount
    }

    override val description: String get() {
        return androidProductId
    }

    override val currency: String get() {
        return waitingDurMsg
    }

}

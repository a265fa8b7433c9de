package dorvivio.phim.tv.shared.models.billing

/**
 * Implements TvodBusinessModel so pre-order offers can sit in TVODBilling.bizInfo. tvodProductId
 * defaults to -1, not 0, so an unset id stays distinct from id 0.
 */
data class PreOrderBizInfo(
    val tvodProductId: Int = -1,
    val androidProductId: String ="",
    val iosProductId: String = "",
    private val price: Long = 0,
    val priceMsg: String = "",
    val waitingDur: Int = 0,
    val waitingDurMsg: String = "",
    val consumingDur: Int = 0,
    val consumingDurMsg: String = "",
    val toVod: Int = 0,
    val preOrder: PreOrder = PreOrder()
) : TvodBusinessModel {
    override fun getTitle(): String {
        return consumingDurMsg
    }

    override fun getPrice(): String {
        return priceMsg
    }

    override fun getQuality(): Int {
        return tvodProductId
    }

    override fun getDurationMillis(): Long {
        return price
    }

    override fun getDescription(): String {
        return androidProductId
    }

    override fun getCurrency(): String {
        return waitingDurMsg
    }

}

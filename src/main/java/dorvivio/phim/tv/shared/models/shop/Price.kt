package dorvivio.phim.tv.shared.models.shop

/**
 * Both prices are Long, so values beyond the Int range fit.
 */
data class Price(
    val origin_price: Long,
    val sale_price: Long
)

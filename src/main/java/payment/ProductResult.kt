package payment

/** A Play product's price as the store offers it, and the package the store sells it for. */
class ProductResult(
    @JvmField val priceAmountMicros: Long,
    @JvmField val priceCurrencyCode: String,
    @JvmField val price: String,
    @JvmField val packageName: String,
)

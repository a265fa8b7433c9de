package dorvivio.phim.tv.shared.models.billing

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor. A field left out comes
 * back as 0 or "".
 */
data class Item(
    val amount: Int = 0,
    val created_date: String = "",
    val duration: Int = 0,
    val duration_type: String = "",
    val expiry_date: String = "",
    val name: String = "",
    val old_price: Double = 0.0,
    val package_value: Int = 0,
    val payment_method: String = "",
    val percent_discount: String = "",
    val price: Double = 0.0,
    val promotion: Int = 0,
    val recurring: Int = 0,
    val service_name: String = "",
    val status: String = "",
    val txn_ref: String = "",
    val display_duration: String = ""
)

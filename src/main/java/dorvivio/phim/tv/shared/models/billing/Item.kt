/*
 * Holds one billing entry read from JSON by Gson; five camelCase properties bind to snake_case
 * keys through SerializedName, the rest keep their JSON names.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys absent from the
 * JSON keep empty or zero values.
 */
data class Item(
    val amount: Int = 0,
    val created_date: String = "",
    val duration: Int = 0,
    @SerializedName("duration_type")
    val durationType: String = "",
    @SerializedName("expiry_date")
    val expiryDate: String = "",
    val name: String = "",
    val old_price: Double = 0.0,
    val package_value: Int = 0,
    val payment_method: String = "",
    @SerializedName("percent_discount")
    val percentDiscount: String = "",
    val price: Double = 0.0,
    val promotion: Int = 0,
    val recurring: Int = 0,
    val service_name: String = "",
    val status: String = "",
    @SerializedName("txn_ref")
    val txnRef: String = "",
    @SerializedName("display_duration")
    val displayDuration: String = ""
)

/*
 * Two prices from JSON; amount is read from the sale_price key.
 */
package dorvivio.phim.tv.shared.models.shop

import com.google.gson.annotations.SerializedName

data class Price(
    val origin_price: Long,
    @SerializedName("sale_price")
    val amount: Long
)

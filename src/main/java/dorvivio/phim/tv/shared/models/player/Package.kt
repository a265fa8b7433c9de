/*
 * Holds one package entry that Gson reads from JSON, filling each field from the key named in its
 * @SerializedName annotation.
 */
package dorvivio.phim.tv.shared.models.player

import com.google.gson.annotations.SerializedName

class Package {

    /**
     * Each field defaults to null, so a key missing from the JSON leaves that field null.
     */
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("text_id")
    val textId: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("price")
    private val price: String? = null

    @SerializedName("period_value")
    private val periodValue: String? = null

    @SerializedName("currency_symbol")
    private val currencySymbol: String? = null

    @SerializedName("period")
    private val period: String? = null
}

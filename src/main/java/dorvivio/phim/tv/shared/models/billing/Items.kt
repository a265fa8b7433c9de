/*
 * Describes one purchasable item parsed by Gson and marked Serializable; only googleProductId,
 * percentDiscount and subName are renamed from snake_case keys.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName
import com.android.billingclient.api.SkuDetails
import java.io.Serializable

data class Items(
    val apple_product_id: String = "",
    val description: String = "",
    val duration: Int = 0,
    val expired_date: String = "",
    val gift: String = "",
    val gift_code: String = "",
    @SerializedName("google_product_id")
    val googleProductId: String = "",
    val id: Int = 0,
    val intro: String = "",
    val message_popup: String = "",
    val name: String = "",
    val old_price: Double = 0.0,
    @SerializedName("percent_discount")
    val percentDiscount: String = "",
    val price: Double = 0.0,
    val price_for_month: Double = 0.0,
    val recurring: Int = 0,
    val start_date: String = "",
    @SerializedName("sub_name")
    val subName: String = "",
    @Transient
    var sku: SkuDetails? = null
) : Serializable

/*
 * Holds payment-prompt settings that Gson maps from snake_case JSON keys: two period lengths, a
 * banner display count and a list of strings.
 */
package dorvivio.phim.tv.shared.models.conversion_trigger

import com.google.gson.annotations.SerializedName

data class PaymentConversionConfigs(
    @SerializedName("nearly_expire_full_period")
    var nearlyPeriod: Int,
    @SerializedName("expired_full_period")
    var expiredPeriod: Int,
    @SerializedName("banner_display_times")
    var bannerDisplayTimes: Int,
    @SerializedName("supported_kplus_mobile")
    var supportedKplusMobile: List<String>,
)

package dorvivio.phim.tv.shared.models.conversion_trigger

import bd.b_2

/**
 * Every field is required and non-null, though supportedKplusMobile may hold no entries.
 */
data class PaymentConversionConfigs(
    @b_2("nearly_expire_full_period")
    var nearlyPeriod: Int,
    @b_2("expired_full_period")
    var expiredPeriod: Int,
    @b_2("banner_display_times")
    var bannerDisplayTimes: Int,
    @b_2("supported_kplus_mobile")
    var supportedKplusMobile: List<String>,
)

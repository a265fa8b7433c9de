/*
 * Holds eleven popup message strings, none nullable or defaulted, so a caller constructing it
 * directly must supply every one of them.
 */
package dorvivio.phim.tv.shared.models.remoteconfig

data class AppPopupMessages(
    val account_blocked: String,
    val livetv_limit_device_msg: String,
    val livetv_limit_license_msg: String,
    val livetv_login_non_vip: String,
    val livetv_login_non_vip_kplus: String,
    val livetv_login_vip_non_vip_kplus: String,
    val livetv_non_login_kplus: String,
    val livetv_non_login_vip: String,
    val login_non_vip: String,
    val non_login_free_content: String,
    val non_login_vip_content: String
)

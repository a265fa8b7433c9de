/*
 * Holds two optional bind-account banners, under the _vip and _non_vip keys.
 */
package dorvivio.phim.tv.shared.models

data class ConfigBindAccount(
    val bind_account_banner_update_phone_non_vip: BindAccountBannerObj?,
    val bind_account_banner_update_phone_vip: BindAccountBannerObj?
)

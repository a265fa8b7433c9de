package dorvivio.phim.tv.shared.models.detailvod

import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.player.Package

/**
 * is_live and is_coming_soon are the only mutable properties and feed equals and hashCode.
 * Changing either after use as a hash key breaks lookups. play_links, ads, content_id and
 * is_premiere may be null, so callers must check them.
 */
data class DetailLiveStream(
    val button_cap_love: String,
    val button_live: String,
    val group_id: String,
    val id: String,
    val images: ImagesX,
    val interaction: Any,
    var is_live: Int,
    var is_coming_soon: Int,
    val link_play: LinkPlay,
    val location: String,
    val long_description: String,
    val nextevent_info: NexteventInfo,
    val packages: List<Package>,
    val permission: Int,
    val seo: Seo,
    val share_url: String,
    val share_url_seo: String,
    val short_description: String,
    val slug: String,
    val socket_info: SocketInfo,
    val start_time: String,
    val str_to_time: Int,
    val title: String,
    val total_award: Int,
    val type: Int,
    val is_premium: Int,
    val show_ccu: String,
    val position_live_ccu: String,
    val play_links: NewFormatLinkPlay?,
    val trailer_link_play: LinkPlay,
    val force_login: Int,
    val is_premiere: Int?,
    val ads: List<AdsModel>?,
    val content_id: String?,
    val age_restricted: Boolean?,
    val warning_screen: String,
    val warning_tag: String?,
    val warning_message: String?,
    val content_concurrent_group: String?
)

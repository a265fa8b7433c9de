/*
 * Describes one live stream: its play links, live and coming-soon state, start time, socket info,
 * packages and ads, the warning screen and the tag layout over the video. Gson fills it from JSON,
 * using the @SerializedName key where one is given and the property name itself elsewhere. Several
 * fields are nullable or have defaults, and those defaults apply when the object is built through
 * the Kotlin constructor. isLive, isComingSoon and liveStreamId are var, so they can change after
 * parsing.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.player.Package

/**
 * Play links sit in three places: linkPlay, the nullable playLinks in the newer format, and
 * trailerLinkPlay. The three var fields are part of the generated equals and hashCode, so changing
 * one changes the hash. An instance should therefore not be changed while it is a key in a
 * hash-based set or map.
 */
data class DetailLiveStream(
    val button_cap_love: String,
    @SerializedName("button_live")
    val buttonLive: String,
    @SerializedName("group_id")
    val groupId: String,
    val id: String,
    val images: ImagesX,
    val interaction: Any,
    @SerializedName("is_live")
    var isLive: Int,
    @SerializedName("is_coming_soon")
    var isComingSoon: Int,
    @SerializedName("link_play")
    val linkPlay: LinkPlay,
    val location: String,
    @SerializedName("long_description")
    val longDescription: String,
    val nextevent_info: NexteventInfo,
    val packages: List<Package>,
    val permission: Int,
    val seo: Seo,
    @SerializedName("share_url")
    val shareUrl: String,
    val share_url_seo: String,
    @SerializedName("short_description")
    val shortDescription: String,
    val slug: String,
    val socket_info: SocketInfo,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("str_to_time")
    val strToTime: Long,
    val title: String,
    val total_award: Int,
    val type: Int,
    @SerializedName("is_premium")
    val isPremium: Int,
    @SerializedName("show_ccu")
    val showCcu: String,
    val position_live_ccu: String,
    @SerializedName("play_links")
    val playLinks: NewFormatLinkPlay?,
    @SerializedName("trailer_link_play")
    val trailerLinkPlay: LinkPlay,
    @SerializedName("force_login")
    val forceLogin: Int,
    @SerializedName("is_premiere")
    val isPremiere: Int?,
    val ads: List<AdsModel>?,
    @SerializedName("content_id")
    val contentId: String?,
    val age_restricted: Boolean?,
    @SerializedName("warning_screen")
    val warningScreen: String,
    @SerializedName("warning_tag")
    val warningTag: String?,
    @SerializedName("warning_message")
    val warningMessage: String?,
    val content_concurrent_group: String?,
    @SerializedName("is_vip")
    val isVip: Int? = 0,
    /** "on"/"off": the LIVE tag and the viewer count over the player, and where they sit ("top-left" ...). */
    @SerializedName("tag_live")
    val tagLive: String? = null,
    @SerializedName("view_live")
    val viewLive: String? = null,
    @SerializedName("tag_position")
    val tagPosition: String = "",
    /** The id the player hands on with the item (set from id when the player reads it). */
    var liveStreamId: String? = null,
    /** Non-zero when the stream is sold for rent / for pre-order (TVOD). */
    @SerializedName("rent")
    val rent: Int = 0,
    @SerializedName("pre_order")
    val preOrder: Int = 0
)

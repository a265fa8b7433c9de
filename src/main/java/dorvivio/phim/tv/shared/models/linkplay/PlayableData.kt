/*
 * Gson builds this immutable data class from the play answer, mapping each key by its serialized
 * name. Because every parameter has a default, a key the answer leaves out keeps that default:
 * null for most fields, an empty id, and false for the plain Booleans. Two keys, link_play and
 * play_links, both decode into NewFormatLinkPlay, and ads and ads_list both decode into AdsModel
 * lists, so a reader may need to check both of each pair. snapshot() is a data-class copy, so its
 * lists and nested objects are shared with the original. Java callers reach isEngagementTrigger as
 * hasEngagementTrigger().
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.player.Package
import java.io.Serializable

/**
 * What the server answers for a content/episode to play: play links and status, packages that
 * unlock it, trial/preview limits, resume points, audio and subtitle tracks, ads and
 * intro/outro marks.
 */
data class PlayableData(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("content_id")
    val contentId: String? = null,

    @SerializedName("episode_id")
    val episodeId: String? = null,

    @SerializedName("group_id")
    val groupId: String? = null,

    @SerializedName("content_type")
    val contentType: String? = null,

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("status_code")
    val statusCode: Int? = null,

    @SerializedName("error_code")
    val errorCode: Int? = null,

    @SerializedName("play_status")
    val playStatus: Int? = null,

    @SerializedName("playable_status")
    val playableStatus: Int? = null,

    @SerializedName("restriction_code")
    val restrictionCode: Int? = null,

    @SerializedName("vip_type")
    val vipType: Int? = null,

    @SerializedName("access_type")
    val accessType: Int? = null,

    @SerializedName("login_required")
    val loginRequired: Int? = null,

    @SerializedName("require_login")
    val requireLogin: Int? = null,

    @SerializedName("packages")
    val packages: List<Package>? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("provider")
    val provider: String? = null,

    @SerializedName("session_id")
    val sessionId: String? = null,

    @SerializedName("link_play")
    val linkPlay: NewFormatLinkPlay? = null,

    @SerializedName("play_links")
    val newFormatLinkPlay: NewFormatLinkPlay? = null,

    @SerializedName("thumbs")
    val thumbs: Thumbs? = null,

    @SerializedName("audios")
    val audios: List<Audio>? = null,

    @SerializedName("subtitles")
    val subtitles: List<Subtitle>? = null,

    @SerializedName("intro")
    val intro: Intro? = null,

    @SerializedName("outtro")
    val outtro: Intro? = null,

    @SerializedName("ads")
    val ads: List<AdsModel>? = null,

    @SerializedName("ads_list")
    val adsList: List<AdsModel>? = null,

    @SerializedName("ads_tag")
    val adsTag: String? = null,

    @SerializedName("media_tag")
    val mediaTag: String? = null,

    @SerializedName("timecode_ads")
    val timecodeAds: List<TimecodeAds>? = null,

    @SerializedName("ref_site")
    val refSite: String? = null,

    @SerializedName("ref_req_id")
    val refReqId: String? = null,

    @SerializedName("duration")
    val duration: Long? = null,

    @SerializedName("preview_duration")
    val previewDuration: Long? = null,

    @SerializedName("trial_duration")
    val trialDuration: Long? = null,

    @SerializedName("trial_time")
    val trialTime: Long? = null,

    @SerializedName("kid_access_duration")
    val kidAccessDuration: Long? = null,

    @SerializedName("remaining_time")
    val remainingTime: Long? = null,

    @SerializedName("progress")
    val progress: Long? = null,

    @SerializedName("start_position")
    val startPosition: Long? = null,

    @SerializedName("resume_position")
    val resumePosition: Long? = null,

    @SerializedName("first_episode")
    val firstEpisodeFlag: Int? = null,

    @SerializedName("is_trial")
    val isTrial: Boolean = false,

    @SerializedName("allow_kid")
    val allowsKid: Boolean = false,

    @SerializedName("is_favorite")
    val isFavorite: Boolean? = null,

    @SerializedName("is_watchlater")
    val isAddedToList: Boolean? = null,

    @get:JvmName("hasEngagementTrigger")
    @SerializedName("is_engagement_trigger")
    val isEngagementTrigger: Boolean = false
) : Serializable {
    /** A copy that later changes to this instance do not reach. */
    fun snapshot(): PlayableData = copy()

    /** What the details' Play hands the player: the title, and the item played (the title itself or its episode). */
    val primaryLink: String? get() = contentId
    // Unlike primaryLink, the backing id is a non-null String with a default, so a missing key
    // gives that default rather than null. Code that pairs the two links should expect only
    // primaryLink to be absent.
    val secondaryLink: String? get() = id
}

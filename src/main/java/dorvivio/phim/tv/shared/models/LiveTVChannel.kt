/*
 * Describes one live TV channel as Gson reads it from JSON: identity, several forms of play link,
 * DRM fields, flags, ads, programme data and images. Gson builds the object through the class's
 * no-arg constructor and then writes each backing field directly. A missing key therefore keeps
 * the initializer shown here, while a key sent as null overwrites it with null. Private properties
 * with no getter are stored but cannot be read from outside the class.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.shared.models.player.Package

/**
 * Every field is filled from its SerializedName. Private setters keep values read-only outside this
 * class.
 */
class LiveTVChannel {
    /**
     * The key is named explicitly with value = "categorys", which matches the property name; the
     * list stays null when the key is absent.
     */
    @SerializedName(value = "categorys")
    private val categorys: List<String>? = null

    /**
     * Starts as an empty string rather than null, so a channel whose JSON omits warning_screen
     * reads as empty.
     */
    @SerializedName("warning_screen")
    val warningScreen: String = ""

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("description")
    private val description: String? = null

    @SerializedName("slug")
    private val slug: String? = null

    /**
     * Three plain string links are read from their own keys, separate from the structured
     * playLinks object further down.
     */
    @SerializedName("link_play")
    private val linkPlay: String? = null

    @SerializedName("dash_link_play")
    private var dashLinkPlay: String? = null

    @SerializedName("hls_link_play")
    private var hlsLinkPlay: String? = null

    @SerializedName("is_premium")
    var isPremium: Int? = null
        private set

    @SerializedName("vtvcab_drm_id")
    private val vtvcabDrmId: String? = null

    /**
     * assetId, drmProvider and network start as empty strings, unlike most nullable strings here,
     * which start as null; a missing key leaves them empty.
     */
    @SerializedName("drm_asset_id")
    var assetId: String? = ""
        private set

    @SerializedName("drm_provider")
    var drmProvider: String? = ""
        private set

    @SerializedName("network")
    var network: String? = ""
        private set

    @SerializedName("main_channel_id")
    private var mainChannelId: String? = null

    @SerializedName("is_catch_up")
    var isCatchUp: Boolean? = null
        private set

    @SerializedName("image_link")
    var imageLink: String? = null
        private set

    @SerializedName("player_logo")
    var playerLogo: String? = null
        private set

    @SerializedName("is_premium_display")
    private var is_premium_display: String? = null

    @SerializedName("drm_service_name")
    var drmServiceName: String? = null
        private set

    @SerializedName("drm_merchant")
    var drmMerchant: String? = null
        private set

    /**
     * Defaults to false when the key is absent, rather than null like the other flags.
     */
    @SerializedName("age_restricted")
    private var ageRestricted: Boolean? = false

    /**
     * Stays null, not an empty list, when the reply has no ads key, so readers must handle both
     * null and empty.
     */
    @SerializedName("ads")
    var ads: List<AdsModel>? = null
        private set

    @SerializedName("force_login")
    var forceLogin: Int? = null
        private set

    @SerializedName("permission")
    var permission: Int? = null
        private set

    @SerializedName("content_concurrent_group")
    var contentConcurrentGroup: String? = null
        private set

    @SerializedName("usi")
    var usi: String? = null
        private set

    @SerializedName("is_favorite")
    var isFavorite: Boolean? = null
        private set

    @SerializedName("packages")
    var packages: List<Package>? = null
        private set

    @SerializedName("play_links")
    var playLinks: NewFormatLinkPlay? = null
        private set

    @SerializedName("programme")
    var programme: EpgData? = null
        private set

    /**
     * Fully qualified because this package has its own Images class, which the bare name would
     * otherwise refer to.
     */
    @SerializedName("images")
    var images: dorvivio.phim.tv.shared.models.ribbon.details.Images? = null
        private set

    @SerializedName("type")
    var type: Int? = null
        private set

    @SerializedName("socket_room")
    var socketRoom: String? = null
        private set

    @SerializedName("socket_event")
    var socketEvent: String? = null
        private set

    @SerializedName("preview_status")
    var previewStatus: Int? = null
        private set

    // Read by the live TV player as it takes the channel's link (LiveTvEventHandler kinds 10 and 12).
    @SerializedName("tracking_label")
    var trackingLabel: String? = null
        private set

    /** 1: a package channel (tracked as svod); else it plays with ads (avod). */
    @SerializedName("play_type")
    var playType: Int? = null
        private set

    @SerializedName("ads_tag")
    var adsTag: String? = null
        private set

    @SerializedName("media_tag")
    var mediaTag: String? = null
        private set
}

package dorvivio.phim.tv.shared.models

import serialization.JsonKey
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.shared.models.player.Package

/**
 * Every field is filled from its JsonKey. Private setters keep values read-only outside this
 * class.
 */
class LiveTVChannel {
    /**
     * The key must match the payload spelling exactly, including "categorys".
     */
    @JsonKey(value = "categorys")
    private val categorys: List<String>? = null

    @JsonKey("warning_screen")
    val warningScreen: String = ""

    @JsonKey("id")
    var id: String? = null
        private set

    @JsonKey("title")
    var title: String? = null
        private set

    @JsonKey("description")
    private val description: String? = null

    @JsonKey("slug")
    private val slug: String? = null

    @JsonKey("link_play")
    private val linkPlay: String? = null

    @JsonKey("dash_link_play")
    private var dashLinkPlay: String? = null

    @JsonKey("hls_link_play")
    private var hlsLinkPlay: String? = null

    @JsonKey("is_premium")
    var isPremium: Int? = null
        private set

    @JsonKey("vtvcab_drm_id")
    private val vtvcabDrmId: String? = null

    /**
     * Starts as an empty string but stays nullable, so callers still need a null check.
     */
    @JsonKey("drm_asset_id")
    var assetId: String? = ""
        private set

    @JsonKey("drm_provider")
    var drmProvider: String? = ""
        private set

    @JsonKey("network")
    var network: String? = ""
        private set

    @JsonKey("main_channel_id")
    private var mainChannelId: String? = null

    @JsonKey("is_catch_up")
    private var isCatchUp: Boolean? = null

    @JsonKey("image_link")
    var imageLink: String? = null
        private set

    @JsonKey("player_logo")
    var playerLogo: String? = null
        private set

    @JsonKey("is_premium_display")
    private var is_premium_display: String? = null

    @JsonKey("drm_service_name")
    var drmServiceName: String? = null
        private set

    @JsonKey("drm_merchant")
    var drmMerchant: String? = null
        private set

    /**
     * Defaults to false, so a missing key reads as not age restricted.
     */
    @JsonKey("age_restricted")
    private var ageRestricted: Boolean? = false

    @JsonKey("ads")
    var ads: List<AdsModel>? = null
        private set

    @JsonKey("force_login")
    var forceLogin: Int? = null
        private set

    @JsonKey("permission")
    var permission: Int? = null
        private set

    @JsonKey("content_concurrent_group")
    var contentConcurrentGroup: String? = null
        private set

    @JsonKey("usi")
    var usi: String? = null
        private set

    /**
     * Null means the payload gave no value, which is not the same as false.
     */
    @JsonKey("is_favorite")
    var isFavorite: Boolean? = null
        private set

    @JsonKey("packages")
    var packages: List<Package>? = null
        private set

    @JsonKey("play_links")
    var playLinks: NewFormatLinkPlay? = null
        private set

    @JsonKey("programme")
    var programme: EpgData? = null
        private set

    /**
     * Fully qualified because this package has its own Images, which would otherwise shadow the
     * ribbon.details one.
     */
    @JsonKey("images")
    var images: dorvivio.phim.tv.shared.models.ribbon.details.Images? = null
        private set

    @JsonKey("type")
    var type: Int? = null
        private set
}

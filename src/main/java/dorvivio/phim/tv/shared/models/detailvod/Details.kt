/*
 * Holds the full detail record of one title as Gson reads it from JSON, with nested types for ads,
 * episodes, people, tags, seasons, schedule, trailer and warnings. Properties carrying
 * @SerializedName map a snake_case key to a camelCase name. The rest are named exactly like their
 * keys, so renaming one of them changes which key Gson reads. Private properties are still filled
 * by Gson through reflection, but no code outside this class can read them.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.player.Package
import dorvivio.phim.tv.shared.models.ribbon.details.Images

/**
 * No constructor parameter has a default, so the class has no no-argument constructor and Gson
 * builds it without running the constructor. A key missing from the JSON therefore leaves even a
 * non-null-typed property such as title null, which Kotlin does not catch until that value is
 * used. The ? types mark the values callers are expected to check. aiDescription sits in the class
 * body, so it is left out of equals, hashCode, toString, copy and the componentN functions.
 */
data class Details(
    var ads: List<Ad>,
    @SerializedName("avg_rate")
    var avgRate: Double,
    private var canonical_url: String,
    private var content_provider_id: String,
    var current_episode: String,
    @SerializedName("default_episode")
    var defaultEpisode: DefaultEpisode?,
    private var direct_content: String,
    private var direct_url: String,
    @SerializedName("drm_service_name")
    var drmServiceName: String,
    var episode: Int,
    @SerializedName("geo_check")
    var geoCheck: Int,
    @SerializedName("group_id")
    var groupId: String,
    private var have_trailer: Int,
    var id: String,
    var images: Images,
    @SerializedName("is_end")
    var isEnd: Boolean,
    private var is_new: Int,
    @SerializedName("is_vip")
    var isVip: Int,
    @SerializedName("is_premium")
    var isPremium: Int,
    @SerializedName("preview_enabled")
    var previewEnabled: Int,
    private var is_watchlater: Boolean,
    private var link_play: LinkPlayX,
    private var long_description: String,
    var movie: Movie,
    private var no_seeker: Boolean,
    var packages: List<Package>?,
    var people: People,
    private var permission: Int,
    @SerializedName("player_logo")
    var playerLogo: String,
    var progress: Int,
    @SerializedName("range_page_index")
    var rangePageIndex: Int,
    var resolution: Int,
    var runtime: Int,
    @SerializedName("release_year")
    var releaseYear: String?,
    private var season_slug_seo: String,
    var seo: Seo,
    private var seo_content: String,
    private var share_url: String,
    private var share_url_seo: String,
    @SerializedName("short_description")
    var shortDescription: String,
    var slug: String,
    private var slug_seo: String,
    var tags: List<Tag>,
    var title: String,
    private var total_rate: Int,
    var type: Int,
    var category: Int,
    private var user_rating: Int,
    private var is_trailer: Int,
    private var is_downloadable: Int,
    @SerializedName("season_name")
    var seasonName: String,
    private var views: Long?,
    @SerializedName("related_season")
    var relatedSeason: List<Season>?,
    @SerializedName("vod_schedule")
    var vodSchedule: VodSchedule,
    @SerializedName("trailer_link_play")
    var trailerLinkPlay: TrailerLinkPlay,
    @SerializedName("show_name")
    var showName: String,
    @SerializedName("is_coming_soon")
    var isComingSoon: Int,
    @SerializedName("label_subtitle_audio")
    var labelSubtitleAudio: String,
    private var is_vip_content: Boolean,
    @SerializedName("trial_duration")
    var trialDuration: Long,
    var expire_date: String?,
    @SerializedName("windowing_message")
    var windowingMessage: String,
    var is_premium_display: String,
    @SerializedName("age_range")
    var ageRange: String,
    @SerializedName("allows_kid")
    var allowsKid: Boolean,
    var age_restricted: Boolean?,
    @SerializedName("warning_message")
    var warningMessage: String?,
    var show_aotp: Int?,
    @SerializedName("has_object_detection")
    var hasObjectDetection: Boolean?,
    @SerializedName("warning_screen")
    var warningScreen: String,
    @SerializedName("warning_tag")
    var warningTag: String?,
    @SerializedName("can_limit")
    var canLimit: Boolean,
    @SerializedName("warning_location")
    var warningLocation: WarningLocation?,
    // The episode list's layout group: "B" shows the episodes as a grid.
    var variant: String?,
) {
    /** The AI-written description the player's intro shows in the new recommendation flow. */
    @SerializedName("ai_description")
    var aiDescription: String? = null
}

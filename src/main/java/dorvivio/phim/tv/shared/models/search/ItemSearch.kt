/*
 * Describes one search result: display flags, timing, ratings, episode data and images. Images and
 * Metadata are not imported, so they resolve to this package's types.
 */
package dorvivio.phim.tv.shared.models.search

import com.google.gson.annotations.SerializedName

data class ItemSearch(
    @SerializedName("age_range")
    var ageRange: String,
    @SerializedName("allow_click")
    var allowClick: Int,
    var avg_rate: Double,
    var award_description: String,
    var category: Int,
    var current_episode: String,
    @SerializedName("deep_link")
    var deepLink: String,
    var display_image_type: Int,
    @SerializedName("end_time")
    var endTime: Int,
    var episode: Int,
    var external_url: String,
    var genre: String,
    var geo_check: Int,
    @SerializedName("group_id")
    var groupId: String,
    var id: String,
    var images: Images,
    @SerializedName("is_coming_soon")
    var isComingSoon: Int,
    var is_favorite: Boolean,
    var is_finish: Int,
    @SerializedName("is_live")
    var isLive: Int,
    @SerializedName("is_new")
    var isNew: Int,
    var is_premium: Int,
    var is_premium_display: String,
    @SerializedName("is_watchlater")
    var isWatchlater: Boolean,
    var label_public_day: String,
    @SerializedName("label_subtitle_audio")
    var labelSubtitleAudio: String,
    var metadata: Metadata,
    @SerializedName("option_direct")
    var optionDirect: String,
    var ranking: Int,
    @SerializedName("release_year")
    var releaseYear: Int,
    var resolution: Int,
    var runtime: Int,
    @SerializedName("season_name")
    var seasonName: String,
    @SerializedName("short_description")
    var shortDescription: String,
    var slug: String,
    @SerializedName("start_time")
    var startTime: Int,
    var subtitle: String,
    @SerializedName("tags_display")
    var tagsDisplay: List<String>,
    var title: String,
    var total_rate: Int,
    var type: Int
)

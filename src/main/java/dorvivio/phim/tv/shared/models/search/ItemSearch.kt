package dorvivio.phim.tv.shared.models.search

/**
 * Flags such as is_new, is_live and is_premium are Int, while is_favorite and is_watchlater are
 * Boolean, so each must be tested by its own type. Images and Metadata here are this search
 * package's classes.
 */
data class ItemSearch(
    var age_range: String,
    var allow_click: Int,
    var avg_rate: Double,
    var award_description: String,
    var category: Int,
    var current_episode: String,
    var deep_link: String,
    var display_image_type: Int,
    var end_time: Int,
    var episode: Int,
    var external_url: String,
    var genre: String,
    var geo_check: Int,
    var group_id: String,
    var id: String,
    var images: Images,
    var is_coming_soon: Int,
    var is_favorite: Boolean,
    var is_finish: Int,
    var is_live: Int,
    var is_new: Int,
    var is_premium: Int,
    var is_premium_display: String,
    var is_watchlater: Boolean,
    var label_public_day: String,
    var label_subtitle_audio: String,
    var metadata: Metadata,
    var option_direct: String,
    var ranking: Int,
    var release_year: Int,
    var resolution: Int,
    var runtime: Int,
    var season_name: String,
    var short_description: String,
    var slug: String,
    var start_time: Int,
    var subtitle: String,
    var tags_display: List<String>,
    var title: String,
    var total_rate: Int,
    var type: Int
)

package dorvivio.phim.tv.shared.models.detailvod

/**
 * Flag fields mix types: is_end and is_watchlater are Boolean, while is_new and is_premium are
 * Int. Equality covers every property, so copies differing only in progress are unequal.
 */
data class DefaultEpisode(
    val ads: List<AdX>,
    val avg_rate: Double,
    val canonical_url: String,
    val content_provider_id: String,
    val current_episode: String,
    val direct_content: String,
    val direct_url: String,
    val drm_service_name: String,
    val episode: Int,
    val group_id: String,
    val id: String,
    val images: Images,
    val is_end: Boolean,
    val is_new: Int,
    val is_premium: Int,
    val is_watchlater: Boolean,
    val link_play: LinkPlay,
    val long_description: String,
    val no_seeker: Boolean,
    val permission: Int,
    val progress: Int,
    val range_page_index: Int,
    val resolution: Int,
    val runtime: Int,
    val season_slug_seo: String,
    val seo: Seo,
    val seo_content: String,
    val share_url: String,
    val share_url_seo: String,
    val short_description: String,
    val slug: String,
    val slug_seo: String,
    val title: String,
    val total_rate: Int,
    val type: Int,
    val user_rating: Int
)

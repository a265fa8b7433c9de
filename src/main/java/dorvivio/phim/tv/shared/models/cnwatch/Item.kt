package dorvivio.phim.tv.shared.models.cnwatch

import dorvivio.phim.tv.shared.models.Images
import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.detailvod.Movie

/**
 * The is_new, is_premium and is_trailer flags are Ints, while is_watchlater and isCN are Booleans;
 * every field is non-null.
 */
data class Item(
    val avg_rate: Double,
    val current_episode: String,
    val episode: Int,
    val group_id: String,
    val id: String,
    val images: Images,
    val is_new: Int,
    val is_premium: Int,
    val is_trailer: Int,
    val is_watchlater: Boolean,
    val movie: Movie,
    val resolution: Int,
    val runtime: Int,
    val seo: Seo,
    val slug: String,
    val title: String,
    val total_rate: Int,
    val type: Int,
    val pos: Int,
    val progress: Int,
    val label_public_day: String,
    val label_subtitle_audio: String,
    val isCN: Boolean
)

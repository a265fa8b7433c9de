package dorvivio.phim.tv.shared.models.live.details

import dorvivio.phim.tv.shared.models.live.epg.EpgResponse
import java.io.Serializable

/**
 * Serializable item; is_premium is an Int flag, not a Boolean, and epgResponse may be null.
 */
data class Item(
    val description: String,
    val id: String,
    val image_link: String,
    val is_catch_up: Boolean,
    val is_favorite: Boolean,
    val is_premium: Int,
    val seo: Seo,
    val slug: String,
    val title: String,
    val type: Int,
    val pos: Int,
    val epgResponse: EpgResponse?
) : Serializable

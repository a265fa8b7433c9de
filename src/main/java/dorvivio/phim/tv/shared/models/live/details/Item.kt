/*
 * Holds one entry of a live category listing, with its Seo data and an optional EpgResponse list,
 * and implements Serializable.
 */
package dorvivio.phim.tv.shared.models.live.details

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.live.epg.EpgResponse
import java.io.Serializable

/**
 * Gson reads the JSON key is_catch_up into isCatchUp, and the other fields use their own property
 * names as keys.
 */
data class Item(
    val description: String,
    val id: String,
    val image_link: String,
    @SerializedName("is_catch_up")
    val isCatchUp: Boolean,
    val is_favorite: Boolean,
    val is_premium: Int,
    val seo: Seo,
    val slug: String,
    val title: String,
    val type: Int,
    val pos: Int,
    val epgResponse: EpgResponse?
) : Serializable

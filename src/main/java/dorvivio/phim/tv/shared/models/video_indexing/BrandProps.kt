/*
 * Holds nullable brand text fields, each defaulting to an empty string, as a Serializable value.
 */
package dorvivio.phim.tv.shared.models.video_indexing

import java.io.Serializable

data class BrandProps(
    val id: String? = "",
    val name: String? = "",
    val thumbnailUrl: String? = "",
    val shortDescription: String? = "",
    val detailsUrl: String? = "",
) : Serializable

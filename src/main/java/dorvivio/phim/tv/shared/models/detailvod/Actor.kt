/*
 * Serializable actor record; images and seo may be null, and id is mutable.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class Actor(
    var id: String,
    val images: ImagesXX?,
    val name: String,
    val seo: SeoX?
) : Serializable

/*
 * Named entry with id, images and seo; supports Java serialization.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class Director(
    var `id`: String,
    val images: ImagesXX?,
    val name: String,
    val seo: SeoX?
) : Serializable

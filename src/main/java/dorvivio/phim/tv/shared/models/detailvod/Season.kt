/*
 * Season reference with id, SEO URL and title, implementing java.io.Serializable so instances can
 * go through Java serialization.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class Season(
    val id: String,
    val seo_url: String,
    val title: String
): Serializable

/*
 * Paging info for one page: limit, page number, total, SEO and tags.
 */
package dorvivio.phim.tv.shared.models.ribbon

import java.io.Serializable

data class Metadata(
    val limit: Int,
    val page: Int,
    val seo: SeoX,
    val tags: List<Tag>,
    val total: Int
) : Serializable

/*
 * Tag record whose seo defaults to null and is private, so outside code reads only id, name, slug
 * and type.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class Tag(
    val id: String,
    val name: String,
    private val seo: SeoXXX? = null,
    val slug: String,
    val type: String
)

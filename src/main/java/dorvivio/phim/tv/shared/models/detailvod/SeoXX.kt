/*
 * Plain description, title and URL triple; unlike SeoX, it does not implement Serializable.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class SeoXX(
    val description: String,
    val title: String,
    val url: String
)

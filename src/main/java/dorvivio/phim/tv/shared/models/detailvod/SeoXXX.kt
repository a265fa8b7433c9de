/*
 * Description, title and URL record that Tag keeps as its optional private seo property.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class SeoXXX(
    val description: String,
    val title: String,
    val url: String
)

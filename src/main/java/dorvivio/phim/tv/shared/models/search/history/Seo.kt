/*
 * Groups the description, title and url carried on a history Item.
 */
package dorvivio.phim.tv.shared.models.search.history

data class Seo(
    val description: String,
    val title: String,
    val url: String
)

/*
 * Holds one search history entry; keyword is the only field that can be reassigned.
 */
package dorvivio.phim.tv.shared.models.search.history

data class Item(
    val id: String,
    val is_artist: Boolean,
    val seo: Seo,
    val slug: String,
    var keyword: String,
    val title: String,
    val type: Int,
    val name: String
)

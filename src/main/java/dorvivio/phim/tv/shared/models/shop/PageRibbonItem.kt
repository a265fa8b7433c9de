/*
 * Ribbon summary fields read straight from JSON, without the items or metadata that Ribbon
 * carries.
 */
package dorvivio.phim.tv.shared.models.shop

data class PageRibbonItem(
    val id: String,
    val menu_id: String,
    val name: String,
    val odr: Int,
    val slug: String,
    val status: Int
)

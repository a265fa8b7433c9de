/*
 * A named ribbon with its product items and paging Metadata for that item list.
 */
package dorvivio.phim.tv.shared.models.shop

data class Ribbon(
    val id: String,
    val items: ArrayList<ProductItem>,
    val menu_id: String,
    val metadata: Metadata,
    val name: String,
    val odr: Int,
    val slug: String,
    val status: Int
)

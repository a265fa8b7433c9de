/*
 * Models a search section with the same fields as SearchForYou plus a recommend_type String.
 */
package dorvivio.phim.tv.shared.models.search

import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.Properties

/**
 * As a separate type, it cannot be passed where SearchForYou is expected, so shared fields must be
 * copied across by hand; tags still needs casts.
 */
data class SearchMostest(
    val description: String,
    val display_for: Int,
    val display_image_type: Int,
    val geo_check: Int,
    val id: String,
    val images: Images,
    val is_premium: Int,
    val items: List<DetailsItem>,
    val menus: List<MenuResponseItem>,
    val metadata: Metadata,
    val name: String,
    val properties: Properties,
    val recommend_type: String,
    val seo: Seo,
    val tags: List<Any>,
    val tracking_data: TrackingData,
    val type: Int
)

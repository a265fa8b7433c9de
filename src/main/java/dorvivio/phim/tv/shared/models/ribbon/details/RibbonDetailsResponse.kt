/*
 * Holds the full details of one ribbon: its items, menus, images, SEO and tracking data, next to a
 * RibbonResponseItem summary.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

/**
 * Metadata, Images, DetailsItem, TrackingData and Properties are not imported, so they resolve to
 * this package's types and not to the search package's types of the same name.
 */
data class RibbonDetailsResponse(
    var display_image_type: Int,
    var geo_check: Int,
    var id: String,
    var is_premium: Int,
    var items: List<DetailsItem>,
    var menus: List<MenuResponseItem>,
    var metadata: Metadata,
    var name: String,
    var seo: Seo,
    var images: Images,
    var tags: List<Any>,
    var tracking_data: TrackingData,
    var type: Int,
    var properties: Properties,
    var ribbonItem: RibbonResponseItem
)

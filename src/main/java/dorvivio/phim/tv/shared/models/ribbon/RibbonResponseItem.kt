package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import java.io.Serializable
import dorvivio.phim.tv.shared.models.PromoteVideoCallback
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.ribbon.details.Images
import dorvivio.phim.tv.shared.models.ribbon.details.Properties

/**
 * Only items and _listener are var. Because this is a data class, reassigning either changes
 * equals and hashCode. Every non-null nested value but the transient _listener must be
 * Serializable for this item to serialize.
 */
data class RibbonResponseItem(
    val id: String,
    val name: String,
    var items: ArrayList<DetailsItem>,
    val description: String,
    val display_image_type: Int,
    val geo_check: Int,
    val images: Images?,
    @SerializedName("is_premium")
    val isPremium: Int,
    val menus: List<MenuResponseItem>,
    val properties: Properties?,
    val seo: dorvivio.phim.tv.shared.models.Seo,
    val tags: List<Any>,
    val tracking_data: TrackingData,
    val type: Int,
    @Transient var _listener: PromoteVideoCallback?,
    val metadata: Metadata,
    val duration_trans: Int?
) : Serializable

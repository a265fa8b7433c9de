/*
 * Pairs DASH and HLS links and asset ids, typed with MapProfileX, without package_id.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class LinkPlayX(
    val dash_asset_id: String,
    val dash_link_play: String,
    val hls_asset_id: String,
    val hls_link_play: String,
    val map_profile: MapProfileX
)

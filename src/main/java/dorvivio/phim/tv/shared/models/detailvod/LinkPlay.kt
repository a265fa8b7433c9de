/*
 * Groups DASH and HLS play links and asset ids with a profile map and package_id.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class LinkPlay(
    val dash_asset_id: String,
    val dash_link_play: String,
    val hls_asset_id: String,
    val hls_link_play: String,
    val map_profile: MapProfile,
    val package_id: Int
)

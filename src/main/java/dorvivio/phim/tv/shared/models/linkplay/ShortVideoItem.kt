/*
 * Describes one short-video entry with its content, episode and season position, and mutable
 * link-play state; every field has a default, so it can be built with no arguments.
 */
package dorvivio.phim.tv.shared.models.linkplay

import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

data class ShortVideoItem(
    val id: String = "",
    val contentData: Details? = null,
    var playableData: PlayableData? = null,
    var isGettingLinkPlay: Boolean = false,
    val seasonId: String = "",
    val seasonIndex: Int = 0,
    val pageIndex: Int = 0,
    val episodeIndex: Int = 0,
    val episodeData: Item? = null,
    var enableGetNewLinkPlay: Boolean = true,
    val detailsItem: DetailsItem? = null
)

/*
 * Builds a details callback that copies the end flag onto the item's episode data.
 */
package dorvivio.phim.tv.ui.short_video

import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem

fun shortVideoDetailsHandler(shortVideoItem: ShortVideoItem?): (Details) -> Unit = {
    shortVideoItem?.episodeData?.isEnd = it.isEnd
}

/*
 * Declares a playable-data callback that does nothing with its argument.
 */
package dorvivio.phim.tv.ui.short_video

import dorvivio.phim.tv.shared.models.linkplay.PlayableData

val ignorePlayableData: (PlayableData) -> Unit = {
}

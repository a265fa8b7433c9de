/*
 * Supplies the fragment's detailId, or null when it has none.
 */
package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

internal class SelectedSeasonGetter(
    private val fragment: ShortVideoPlayerFragment,
) : () -> String? {
    override fun invoke(): String? = fragment.detailId
}

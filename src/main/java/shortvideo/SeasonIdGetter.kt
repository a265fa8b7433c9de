/*
 * Supplies the fragment's current item id, which may be null.
 */
package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

internal class SeasonIdGetter(
    private val fragment: ShortVideoPlayerFragment,
) : () -> String? {
    override fun invoke(): String? = fragment.currentItemId
}

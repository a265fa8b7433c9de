/*
 * Forwards each watch session to the fragment's view model via loadTrackingWatch, using the season
 * id fixed at construction.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class WatchSessionPoster(
    private val fragment: ShortVideoPlayerFragment,
    private val seasonId: String
) : (WatchSession) -> Unit {
    override fun invoke(watchSession: WatchSession) {
        fragment.viewModel.loadTrackingWatch(seasonId, watchSession)
    }
}

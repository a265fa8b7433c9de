/*
 * Opens the report flow after hiding the ad views. A guest is sent to playWithDefaults with
 * "from_report". A logged-in user has the current position saved and the report panel shown on the
 * right.
 */
package app.player.vod

import android.widget.FrameLayout
import app.report.ReportFragment
import app.ui.show
import java.util.concurrent.TimeUnit
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ReportPlaybackAction(
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.hideAdViews()
        fragment.takeIf { !it.preferenceStorage.isLoggedIn() }?.playWithDefaults("from_report")
            ?: fragment.run {
                // toSeconds truncates, so a position of 95,400 ms is stored as 95.
                viewModel.playbackPosition = TimeUnit.MILLISECONDS.toSeconds(playerProps.position)
                showRightFragment(ReportFragment())
                (findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
            }
    }
}

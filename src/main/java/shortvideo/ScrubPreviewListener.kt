/*
 * Shows preview time labels over a short video while its time bar is scrubbed. Scrub start reveals
 * the duration, position and slash labels, hides the description block and indicator, and copies
 * the player's exo_duration and exo_position texts into the labels. Each move refreshes the
 * position copy and the playback icons. Scrub stop hides the labels, brings back the description
 * unless the playlist is loading, resets icons, resumes playback and toggles the description.
 * Every view is looked up from rootView on each call, and a missing one is skipped.
 */
package shortvideo

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.exoplayer2.ui.TimeBar
import app.ui.hide
import app.ui.makeInvisible
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

class ScrubPreviewListener(
    val rootView: View,
    val controls: ShortVideoAdapter.ShortVideoViewHolder,
    val playlist: ShortVideoAdapter,
) : TimeBar.OnScrubListener {

    override fun onScrubMove(
        timeBar: TimeBar,
        position: Long
    ) {
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewPosition)?.let {
            // The label copies the text that exo_position shows instead of formatting the position
            // argument.
            it.setText(
                rootView.findViewById<AppCompatTextView>(R.id.exo_position)
                    ?.text.toString()
            )
        }
        controls.updatePlaybackIcons()
        rootView.findViewById<View>(R.id.shortPlayerIndicator)?.makeInvisible()
    }

    override fun onScrubStart(
        timeBar: TimeBar,
        position: Long
    ) {
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewDuration)?.show()
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewPosition)?.show()
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewSlash)?.show()
        rootView.findViewById<LinearLayoutCompat>(R.id.llContentDescription)?.makeInvisible()
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewDuration)?.let {
            it.setText(
                rootView.findViewById<AppCompatTextView>(R.id.exo_duration)
                    ?.text.toString()
            )
        }
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewPosition)?.let {
            it.setText(
                (rootView.findViewById<AppCompatTextView>(R.id.exo_position)
                    ?.text)
                    .toString()
            )
        }
        rootView.findViewById<View>(R.id.shortPlayerIndicator)?.makeInvisible()
    }

    override fun onScrubStop(
        timeBar: TimeBar,
        position: Long,
        canceled: Boolean
    ) {
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewDuration)?.hide()
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewPosition)?.hide()
        rootView.findViewById<AppCompatTextView>(R.id.tvTimerPreviewSlash)?.hide()
        if (!playlist.isLoading) {
            rootView.findViewById<LinearLayoutCompat>(R.id.llContentDescription)
                ?.visibility = View.VISIBLE
        }
        controls.resetPlaybackIcons()

        // Playback resumes whether or not the scrub was canceled.
        rootView.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.player?.playWhenReady =
            true
        // Runs after the description visibility above has been set.
        controls.toggleDescription()
    }

}

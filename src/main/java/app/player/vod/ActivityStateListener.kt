/*
 * Pauses the fragment's playback while the cast dialog shows and resumes it when the dialog is
 * dismissed. Both steps are skipped when the host is not a DorviVioActivity or is already casting.
 */
package app.player.vod

import app.cast.CastRouteProvider
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class ActivityStateListener(
    val fragment: VideoPlayerVodFragment,
) : CastRouteProvider.CastDialogListener {
    override fun onShow() {
        (fragment.activity as? DorviVioActivity)?.takeIf { !it.isCastPlaying }?.let {
            fragment.pausePlayback()
        }
    }

    override fun onDismiss() {
        (fragment.activity as? DorviVioActivity)?.takeIf { !it.isCastPlaying }?.let {
            fragment.resumePlayback()
        }
    }
}

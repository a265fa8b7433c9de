package app.livetv.callbacks

import app.cast.CastRouteProvider
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * Both callbacks do nothing when the host is not a DorviVioActivity or casting is active, leaving
 * local playback untouched.
 */
internal class ControllerVisibilityListener(private val fragment: LiveTvPlayerFragment) :
    CastRouteProvider.CastDialogListener {
    override fun onShow() {
        val activity = (fragment.activity as? DorviVioActivity)
        if (activity != null && !activity.isCastPlaying()) {
            fragment.pausePlayback()
        }
    }

    override fun onDismiss() {
        val activity = (fragment.activity as? DorviVioActivity)
        if (activity != null && !activity.isCastPlaying()) {
            fragment.resumePlayback()
        }
    }
}

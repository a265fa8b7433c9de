/*
 * Ties the cast dialog to the intro player: showing it marks cast active, sets the view model
 * loaded and pauses; dismissing reverses these, unlocks orientation and resumes playback.
 */
package app.details.actions

import app.cast.CastRouteProvider

class VideoIntroPlayerCallback(private val playerFragment: VideoIntroPlayerFragment) : CastRouteProvider.CastDialogListener {
    override fun onDismiss() {
        playerFragment.isCastActive = false
        playerFragment.getIntroViewModel()?.isLoaded = false
        playerFragment.orientationManager?.unlockOrientation()
        playerFragment.resumePlayback()
    }

    override fun onShow() {
        playerFragment.isCastActive = true
        playerFragment.getIntroViewModel()?.isLoaded = true
        playerFragment.pausePlayback()
    }
}

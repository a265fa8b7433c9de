/*
 * Prepares the screen for the content restriction dialog and then opens it. A
 * VideoIntroPlayerFragment is paused after its playing state is saved in playerPaused. An
 * EndlessIntroFragment has its intro animation stopped. A restriction token is posted to the
 * activity view model, and navigation passes the current content id.
 */
package app.details.actions

import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.tornetro.ui.EndlessIntroFragment
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * Pauses playback and opens the content restriction dialog.
 */
class ShowContentRestrictionDialogAction(private val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        // Pause player when showing restriction dialog
        val playerFragment = fragment.playerFragment
        if (playerFragment is VideoIntroPlayerFragment) {
            // Read before pausePlayback, so it holds the state from before the pause.
            fragment.playerPaused = playerFragment.isPlaying()
            playerFragment.pausePlayback()
        }
        val introFragment = fragment.playerFragment
        // A separate check, since the same playerFragment is tested against a second type.
        if (introFragment is EndlessIntroFragment) {
            introFragment.stopIntroAnimation()
        }
        // postValue delivers the token asynchronously, so it may arrive after navigation has
        // started.
        fragment.activityViewModel.tokenLiveData
            .postValue("MULTI_PROFILE_CONTENT_RESTRICTION")
        // Navigate to content restriction dialog
        fragment.findNavControllerSafe()?.let { navController ->
            NavigationUtils.navigate(
                navController,
                R.id.action_to_content_restriction_dialog,
                bundleOf("CONTENT_ID" to fragment.viewModel.contentId)
            )
        }
    }
}

/*
 * Closes the top screen of the activity's navigation host. The intro screen treats this as a back
 * press, the VOD player navigates up, and any other screen is left alone.
 */
package app.details.actions

import androidx.navigation.fragment.NavHostFragment
import app.util.MiscUtils
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class StopPlaybackAction(private val host: VideoIntroPlayerFragment) : () -> Unit {
    override fun invoke() {
        (host.requireActivity().supportFragmentManager.fragments.firstOrNull() as? NavHostFragment)
            ?.childFragmentManager?.fragments?.lastOrNull()?.let { fragment ->
                when (fragment) {
                    is VideoIntroFragment -> fragment.onBackPressed()
                    is VideoPlayerVodFragment -> MiscUtils.findNavController(host).navigateUp()
                    else -> Unit
                }
            }
    }
}

/*
 * Decides how the VOD player exits. In one case it pops straight back through the navigation
 * stack; otherwise it uses the fragment's normal back handling.
 */
package app.player.vod

import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ExitNavigationAction(
    private val fragment: VideoPlayerVodFragment
) : Function0<Unit> {
    
    override operator fun invoke() {
        // The direct pop applies only when more than one intro screen instance exists and
        // isProfileB holds.
        if (VideoIntroFragment.instanceCount > 1) {
            if (fragment.isProfileB()) {
                // popBackStack returns false if the saved destination is not on the back stack,
                // and home is then the fallback.
                if (!MiscUtils.findNavController(fragment).popBackStack(
                        VideoIntroFragment.savedDestinationId, false
                    )
                ) {
                    MiscUtils.findNavController(fragment).popBackStack(R.id.homeFragment, false)
                }
            } else {
                fragment.handleBackPress()
            }
        } else {
            fragment.handleBackPress()
        }
    }
}

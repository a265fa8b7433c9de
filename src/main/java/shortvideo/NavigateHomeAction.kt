/*
 * Goes to the home destination by popping the back stack down to homeFragment, keeping it, and
 * navigates to it anew only when it is not on the stack.
 */
package shortvideo

import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class NavigateHomeAction(
    val fragment: ShortVideoPlayerFragment
) : () -> Unit {
    override fun invoke() {
        val home = R.id.homeFragment
        if (!MiscUtils.findNavController(fragment)
                .popBackStack(home, false)
        ) {
            MiscUtils.findNavController(fragment)
                .navigate(home, null, null)
        }
    }

}

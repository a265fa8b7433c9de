/*
 * Callable that records the content selection on the end-screen fragment, then navigates to the
 * video intro with originalItem's id, possibly null, as DETAIL_ID.
 */
package app.tornetro.ui

import androidx.core.os.bundleOf
import app.util.MiscUtils
import dorvivio.phim.tv.R

class OpenVideoIntro(val fragment: EndscreenPlayerFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackContentSelected()
        val bundle = bundleOf("DETAIL_ID" to fragment.originalItem?.id)
        MiscUtils.findNavController(fragment).navigate(
            R.id.action_to_videoIntroFragment,
            bundle,
            null
        )
    }
}

package app.tornetro.ui

import androidx.activity.c
import app.util.MiscUtils
import dorvivio.phim.tv.R

class OpenVideoIntro(val fragment: EndscreenPlayerFragment) : () -> Unit {
    override fun invoke() {
        // The selection is tracked before navigating. DETAIL_ID is null when originalItem is null.
        trackContentSelected(fragment)
        val bundle = c("DETAIL_ID" to fragment.originalItem?.id)
        MiscUtils.findNavController(fragment).navigate(
            R.id.action_to_videoIntroFragment,
            bundle,
            null
        )
    }
}

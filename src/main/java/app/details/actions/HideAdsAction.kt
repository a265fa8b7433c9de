/*
 * Callable that hides the close button and then the ad container of a video intro fragment, so
 * both disappear together.
 */
package app.details.actions

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import app.ui.hide

class HideAdsAction(private val fragment: VideoIntroFragment) : Function0<Unit> {
    override fun invoke() {
        // If the fragment has no view or the id is not found, that step is simply skipped.
        val ibClose = fragment.view?.findViewById<AppCompatImageButton>(R.id.ibClose)
        ibClose?.let {
            it.hide()
        }
        val adsContainer = fragment.view?.findViewById<FrameLayout>(R.id.adView_container)
        adsContainer?.let {
            it.hide()
        }
    }
}

/*
 * Callable that hides the outstream ad layout of a live stream detail fragment, doing nothing if
 * the view or layout is absent.
 */
package app.details.actions

import androidx.constraintlayout.widget.ConstraintLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment
import app.ui.hide

class HideOutstreamAdsAction(private val fragment: LiveStreamDetailFragment) : Function0<Unit> {

    override fun invoke() {
        val outstreamView = fragment.view?.findViewById<ConstraintLayout>(R.id.layout_ads_outstream)
        outstreamView?.let { it.hide() }
    }
}

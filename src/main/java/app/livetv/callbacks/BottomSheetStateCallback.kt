/*
 * Keeps the live TV screen's overlay in step with a bottom sheet. Hiding the sheet hides both the
 * overlay and the sheet placeholder, and any other state shows the overlay again.
 */
package app.livetv.callbacks

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import app.ui.hide

/**
 * Bottom sheet state change callback.
 */
class BottomSheetStateCallback(
    private val fragment: LiveTvFragment
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // The overlay is looked up again on each state change. If the fragment has no view, both
        // lookups give null and the safe calls skip the work.
        val frameOverlay = fragment.view?.findViewById<FrameLayout>(R.id.frameOverlay)
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            frameOverlay?.let { it.hide() }
            val placeholder = fragment.view?.findViewById<FrameLayout>(R.id.bottomSheetPlaceholder)
            placeholder?.let { it.hide() }
            if (fragment.isAdded) {
            }
        } else {
            frameOverlay?.visibility = View.VISIBLE
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // No-op
    }
}

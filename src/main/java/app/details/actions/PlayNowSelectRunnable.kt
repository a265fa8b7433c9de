/*
 * Marks the play-now button as selected when run, and does nothing if the fragment's view or the
 * button is missing.
 */
package app.details.actions

import com.google.android.material.button.MaterialButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

class PlayNowSelectRunnable(
    private val fragment: SimplePlayerIntroFragment
) : Runnable {
    override fun run() {
        fragment.view?.findViewById<MaterialButton>(R.id.btnPlayNow)
            ?.isSelected = true
    }
}

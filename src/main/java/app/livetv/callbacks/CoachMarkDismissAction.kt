/*
 * Dismisses the gesture coach mark on the live TV screen, asks the view model to show the channel
 * list, and increments the stored gesture coach-mark counter.
 */
package app.livetv.callbacks

import android.view.View
import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import app.ui.hide

/**
 * Coach mark dismissal callback.
 */
class CoachMarkDismissAction(
    private val fragment: LiveTvFragment
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val coachView = fragment.view?.findViewById<View>(R.id.coach_mark_gesture)
        coachView?.let { it.hide() }
        fragment.viewModel.showChannelList.setValue(true)
        val prefs = fragment.preferenceStorage
        // This is a read-then-write increment, so each invocation adds exactly one to the stored
        // count.
        prefs.configLiveTvCoachMarkGestureTimes = prefs.configLiveTvCoachMarkGestureTimes + 1
    }
}

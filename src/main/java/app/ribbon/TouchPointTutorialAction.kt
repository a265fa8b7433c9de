/*
 * Tracks a tutorial-shown event, passing the view itself rather than an item as the payload.
 */
package app.ribbon

import android.view.View
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

internal class TouchPointTutorialAction(
    private val adapter: HomeSectionAdapter,
    private val view: View,
) : Function0<Unit> {
    override fun invoke() {
        adapter.tracker.track(ActionWrapper("ui/ribbon/touch_point_show_tutorial", view))
    }
}

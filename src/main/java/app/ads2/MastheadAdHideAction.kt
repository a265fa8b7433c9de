/*
 * Callable that hides both the container and the view, then stores an event named
 * IS_SHOWED_MASTHEAD_ADS whose is_showed parameter is false.
 */
package app.ads2

import android.view.View
import android.widget.FrameLayout
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.event.EventProperties
import app.ui.hide

class MastheadAdHideAction(
        private val container: FrameLayout, private val view: View) : () -> Unit {
    override fun invoke() {
        container.hide()
        view.hide()
        CacheHolder.store(EventProperties().apply {
            eventName = "IS_SHOWED_MASTHEAD_ADS"
            params["is_showed"] = false
        })
    }
}

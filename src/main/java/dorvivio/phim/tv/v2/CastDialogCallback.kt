/*
 * Records cast dialog lifecycle events: each callback builds an EventProperties with a fixed event
 * name and passes it to CacheHolder.store, with dismissing and showing using different names.
 */
package dorvivio.phim.tv.v2

import app.cast.CastRouteProvider
import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastDialogCallback: CastRouteProvider.CastDialogListener {
    override fun onDismiss() {
        val p = EventProperties().also {
            it.eventName = "global_event/show_cast_error"
        }
        CacheHolder.store(p)
    }

    override fun onShow() {
        val p = EventProperties().also {
            it.eventName = "global_event/show_cast_dialog"
        }
        CacheHolder.store(p)
    }

}

package liveevent

import app.remind.LiveMultiRemindState
import dorvivio.phim.tv.shared.models.tvod.TvodRemind

/**
 * The live events on air (CallbackDispatcher kind 2): with rentals close to their expiry, the multi
 * reminder of the events and the rentals; else the events themselves, for the reminder dialog.
 */
class LiveEventRemindHelper : LiveEventCallable.Helper {
    override fun build(events: List<TvodRemind>, hasItems: Boolean): Any =
        if (hasItems) LiveMultiRemindState else events
}

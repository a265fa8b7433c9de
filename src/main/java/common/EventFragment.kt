package common

import androidx.fragment.app.Fragment
import dorvivio.phim.tv.shared.models.event.EventProperties

/** A screen that takes app events; an action pending under an event's name runs once before [onEvent]. */
open class EventFragment : Fragment() {
    val pendingEventActions: HashMap<String, () -> Unit> = HashMap()

    open fun onEvent(properties: EventProperties) {
    }
}

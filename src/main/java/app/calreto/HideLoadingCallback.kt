/*
 * Treats every result the same way: it posts the hide-loading event and then runs onComplete,
 * whether the request succeeded or failed.
 */
package app.calreto

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

class HideLoadingCallback(private val viewModel: GenreViewModel, private val onComplete: () -> Unit) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        val ev = EventProperties()
        ev.eventName = "ui/hide_loading"
        viewModel.postEvent(ev)
        onComplete.invoke()
    }
}

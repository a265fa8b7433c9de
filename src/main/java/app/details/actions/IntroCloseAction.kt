/*
 * Emits the intro close event through the host's intro view model, and does nothing when that
 * model is null.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.event.EventProperties

class IntroCloseAction(private val host: VideoIntroPlayerFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = host.getIntroViewModel() ?: return
        viewModel.emitEvent(EventProperties().apply { eventName = "ui/intro/intro_close" })
    }
}

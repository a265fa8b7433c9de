package dorvivio.phim.tv.ui.details

import app.analytics4.ResultCallback2
import callback.ResultError
import result.ResultPayload
import dorvivio.phim.tv.shared.models.event.EventProperties

class LiveStreamPlayerListener(private val liveFragment: LiveStreamDetailFragment) : ResultCallback2<ResultPayload> {
    override fun onSuccess(payload: ResultPayload) {
        // Success and failure both record the same resume event through trackingEvents.
        liveFragment.viewModel.trackingEvents.postValue(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

    override fun onFailure(error: ResultError) {
        liveFragment.viewModel.trackingEvents.postValue(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

    override fun onResumed() {
        // On resume the same event goes through sendEvent rather than trackingEvents.
        liveFragment.viewModel.sendEvent(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

}

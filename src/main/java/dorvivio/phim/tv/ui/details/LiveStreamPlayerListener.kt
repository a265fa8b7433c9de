/*
 * Handles the outcome of a Facebook share and records the same player-resume event for success,
 * error and cancel.
 */
package dorvivio.phim.tv.ui.details

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import dorvivio.phim.tv.shared.models.event.EventProperties

class LiveStreamPlayerListener(private val liveFragment: LiveStreamDetailFragment) : FacebookCallback<Sharer.Result> {
    override fun onSuccess(payload: Sharer.Result) {
        // postValue may be called from any thread; the value reaches observers later on the main
        // thread, and only the latest pending value is delivered.
        liveFragment.viewModel.trackingEvents.postValue(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

    override fun onError(error: FacebookException) {
        liveFragment.viewModel.trackingEvents.postValue(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

    override fun onCancel() {
        // A cancelled share sends the same event through sendEvent rather than trackingEvents.
        liveFragment.viewModel.sendEvent(EventProperties().also {
                it.eventName = "ui/livestream/player_resume"})
    }

}

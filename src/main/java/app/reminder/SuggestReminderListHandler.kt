/*
 * Filters the fetched reminders to those due one to three days ahead and publishes them as the
 * view model's reminder resource. It then sends an analytics event chosen by how many remain. Any
 * non-Success response marks the resource as ERROR and sends nothing.
 */
package app.reminder

import app.analytics.TrackerDispatcher
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderViewModel

class SuggestReminderListHandler(
    private val viewModel: TvodLiveSuggestReminderViewModel
) : Function1<ResultWrapper<List<TvodRemind>>, Unit> {

    override fun invoke(response: ResultWrapper<List<TvodRemind>>) {
        if (response is ResultWrapper.Success) {
            // Both bounds are strict. A gap of 172800 (two days) is kept, while exactly 86400 or
            // exactly 259200 is dropped. Both times must be in seconds.
            val upcomingReminds = response.data.filter {
                // Keep events more than one and less than three days ahead of the server time
                ((it.eventTime - it.serverTime) > 24 * 3600L) && ((it.eventTime - it.serverTime) < 3 * 24 * 3600L)
            }
            viewModel.apply {
                remindsLiveState.setValue(remindResource.apply {
                    state = if (upcomingReminds.isNullOrEmpty()) LoadState.EMPTY else LoadState.LOADED
                    // On EMPTY, the previous data stays on the resource object.
                    if (!upcomingReminds.isNullOrEmpty()) data = upcomingReminds
                })
            }
            // More than one reminder sends
            // the multi event; zero or one sends the single event.
            if (upcomingReminds.size > 1) viewModel.storage.dispatchEvent(
                EventProperties().apply {
                    eventName = "dialog_day3_day1_multi_load"
                })
            else viewModel.storage.dispatchEvent(
                EventProperties().apply {
                    eventName = "dialog_day3_day1_loaded"
                })
        } else {
            // The same resource object is reused, so its last data survives next to the ERROR
            // state.
            viewModel.remindsLiveState.setValue(viewModel.remindResource.apply {
                state = LoadState.ERROR
            })
        }
    }

}

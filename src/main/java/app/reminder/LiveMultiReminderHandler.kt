/*
 * Takes the combined result of an upcoming-events request and a rentals request and fills the view
 * model's rent list and live-events sources. Only a Success response is handled. Rentals are
 * processed first because how many rentals there are decides how many events are shown.
 */
package app.reminder

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderViewModel

class LiveMultiReminderHandler(
    private val viewModel: TvodLiveMultiReminderViewModel
): Function1<ResultWrapper<Pair<RibbonResponseItem, RibbonResponseItem>>, Unit> {
    override fun invoke(response: ResultWrapper<Pair<RibbonResponseItem, RibbonResponseItem>>) {
        if (response is ResultWrapper.Success) {
            val upcomingEvents = response.data.first
            val rents = response.data.second

            // If there are no rentals, up to nine events are shown; if there is at least one, only
            // three are shown.
            val pageSize = if (rents.items.isNullOrEmpty()) 9 else 3

            viewModel.apply {
                // At most six rentals are published.
                val rentList = rents.items.take(6)
                rentListSource.setValue(rentListResource.apply {
                    state = if (rentList.isNullOrEmpty()) LoadState.EMPTY else LoadState.LOADED
                    // On EMPTY, data is left unchanged, so the resource keeps whatever list it
                    // held before.
                    if (!rentList.isNullOrEmpty()) data = rentList
                })

                // Start times are compared in seconds, so milliseconds are divided down. For
                // example, an event starting 30 hours ahead gives 108000, which lies strictly
                // between 86400 and 259200.
                val currentTime = clock.currentTimeMillis() / 1000
                // Live events, or events starting between one and three days from now
                val upcomingEventList = upcomingEvents.items.filter {
                    (it.isLive == 1) ||
                            (it.startTime != null
                                    && (it.startTime?.minus(currentTime) ?: 0L) > 24 * 3600L
                                    && (it.startTime?.minus(currentTime) ?: 0L) < 3 * 24 * 3600L)
                }.sortedWith(StartTimeComparator()).take(pageSize)
                // Sorting happens before trimming to pageSize, so the earliest-starting matches
                // are the ones kept.
                liveEventsSource.setValue(liveEventsResource.apply {
                    state = if (upcomingEventList.isNullOrEmpty()) LoadState.EMPTY else LoadState.LOADED
                    if (!upcomingEventList.isNullOrEmpty()) data = upcomingEventList
                })
            }
        }
    }

}

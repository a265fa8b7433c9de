/*
 * Handles the result of setting a reminder for an EPG entry: only a SUCCESS status with non-null
 * data shows the reminder toast and sends a coming_soon_content analytics event; any other result
 * is ignored.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

internal class ReminderSetHandler(
    private val viewModel: LiveTvViewModel,
    private val epg: EpgData,
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            if (result.data as String? != null) {
                viewModel.showToast(R.string.live_tv_reminder)
                val properties = EventProperties()
                properties.eventName = "coming_soon_content"
                val params = properties.params
                params.put("content_id", epg.id)
                params.put("content_type", "epg")
                // is_sub is true here and false in ReminderUnsetHandler, so the same event name
                // covers both setting and clearing a reminder.
                params.put("is_sub", true)
                viewModel.moEngageAnalyticHelper.trackEvent(properties)
            }
        }
    }
}

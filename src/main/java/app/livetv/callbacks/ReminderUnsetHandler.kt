/*
 * Handles the result of clearing a reminder for an EPG entry: only a SUCCESS status with non-null
 * data sends a coming_soon_content analytics event, and unlike setting, no toast is shown.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

internal class ReminderUnsetHandler(
    private val viewModel: LiveTvViewModel,
    private val epg: EpgData,
) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            if (result.data as String? != null) {
                val properties = EventProperties()
                properties.eventName = "coming_soon_content"
                val params = properties.params
                params.put("content_id", epg.id)
                params.put("content_type", "epg")
                // false marks removal; ReminderSetHandler sends the same event with true.
                params.put("is_sub", false)
                viewModel.moEngageAnalyticHelper.trackEvent(properties)
            }
        }
    }

}

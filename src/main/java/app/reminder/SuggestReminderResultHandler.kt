/*
 * Publishes a ribbon's items as suggestions when the result's status is SUCCESS. A missing ribbon
 * or empty items give EMPTY, and any other status gives ERROR.
 */
package app.reminder

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderViewModel

class SuggestReminderResultHandler(
    private val viewModel: TvodLiveSuggestReminderViewModel
): Function1<Result<RibbonResponseItem>, Unit> {
    override fun invoke(response: Result<RibbonResponseItem>) {
        if (response.status == Result.Status.SUCCESS) {
            val items = response.data?.items
            viewModel.suggestionsLiveState.setValue(viewModel.suggestionsResource.apply {
                state = if (items.isNullOrEmpty()) LoadState.EMPTY else LoadState.LOADED
                // At most nine suggestions are kept.
                if (!items.isNullOrEmpty()) this.data = items.take(9)
            })
        } else viewModel.suggestionsLiveState.setValue(viewModel.suggestionsResource.apply {
            state = LoadState.ERROR
        })
    }

}

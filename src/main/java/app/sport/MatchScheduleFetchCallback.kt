/*
 * Writes a schedule fetch result into the view model: the data on success, or null for any other
 * status, so observers see the schedule cleared when a fetch fails.
 */
package app.sport

import android.util.Log
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.sport.MatchSchedule

class MatchScheduleFetchCallback(private val viewModel: SportInfoViewModel) : (Result<MatchSchedule>) -> Unit {
    override fun invoke(result: Result<MatchSchedule>) {
        if (result.status == Result.Status.SUCCESS) {
            // LiveData.setValue must be called on the main thread, so this callback has to be
            // invoked there.
            viewModel.scheduleLiveData.value = result.data
        } else {
            viewModel.scheduleLiveData.value = null
            Log.d("Result.Status.ERROR", "fetchMatchSchedule")
        }
    }
}

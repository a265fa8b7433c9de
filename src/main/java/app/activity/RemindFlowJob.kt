/*
 * Waits 400 ms, then sets the success result's data on the view model's generic LiveData.
 */
package app.activity

import kotlinx.coroutines.delay
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.v2.ActivityViewModel

class RemindFlowJob(
    private val viewModel: ActivityViewModel,
    private val result: ResultWrapper.Success<Any?>
) {
    suspend fun run() {
        delay(400)
        viewModel.genericLiveData.setValue(result.data)
    }
}

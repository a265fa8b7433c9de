/*
 * For a success result, launches RemindFlowJob in the view model scope on the main dispatcher,
 * because LiveData setValue must run on the main thread; other results are ignored.
 */
package app.activity

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.v2.ActivityViewModel

class RemindFlowLauncher(
    private val viewModel: ActivityViewModel
) : Function1<ResultWrapper<Any?>, Unit> {

    override fun invoke(result: ResultWrapper<Any?>) {

        if (result is ResultWrapper.Success) {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                RemindFlowJob(viewModel, result).run()
            }
        }
    }
}

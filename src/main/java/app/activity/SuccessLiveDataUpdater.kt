/*
 * Puts a success result's data into the view model's tvod remind LiveData and ignores other
 * results; setting value this way must happen on the main thread.
 */
package app.activity

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.v2.ActivityViewModel

class SuccessLiveDataUpdater (
    private val viewModel: ActivityViewModel
) : Function1<ResultWrapper<Any?>, Unit> {

    override fun invoke(result: ResultWrapper<Any?>) {
        if (result is ResultWrapper.Success) {
            (viewModel.tvodRemindLiveData as MutableLiveData<Any?>).value = result.data
        }
    }
}

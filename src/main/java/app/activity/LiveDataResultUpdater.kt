/*
 * Copies the data of a successful result into the view model's message count LiveData; a result
 * with any other status leaves the LiveData unchanged.
 */
package app.activity

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.v2.ActivityViewModel

class LiveDataResultUpdater(
    private val viewModel: ActivityViewModel
) : Function1<Result<*>, Unit> {

    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            (viewModel.messageCountLiveData as MutableLiveData<Any>).value = response.data
        }
    }
}

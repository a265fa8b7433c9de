/*
 * On success, sets result.data, even a null one, into liveChannelLiveData through value, which
 * must run on the main thread. Failures leave it unchanged.
 */
package app.activity

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.v2.ActivityViewModel

@Suppress("FunctionName")
internal class ViewModelHomeForwarder(private val viewModel: ActivityViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS)
            (viewModel.liveChannelLiveData as MutableLiveData<Any?>).value = result.data
    }
}

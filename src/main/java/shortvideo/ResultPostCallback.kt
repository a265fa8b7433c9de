/*
 * Publishes a successful result's data, which may be null, to the view model's reportItems
 * LiveData. Other statuses change nothing. As LiveData requires, setValue must run on the main
 * thread.
 */
package shortvideo

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

internal class ResultPostCallback(
    private val model: ShortVideoPlayerViewModel,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            (model.reportItems as MutableLiveData<Any?>).setValue(result.data)
        }
    }
}

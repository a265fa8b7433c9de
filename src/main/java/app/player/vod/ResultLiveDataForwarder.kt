/*
 * Pushes the data of each successful Result into the view model's report items LiveData.
 * Non-success results leave the current value untouched.
 */
package app.player.vod

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ResultLiveDataForwarder(
    private val viewModel: VideoPlayerVodViewModel
) : Function1<Result<*>, kotlin.Unit> {
    
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            (viewModel.reportItemsLiveData as MutableLiveData<Any?>)
                .setValue(result.data)
        }
    }
}

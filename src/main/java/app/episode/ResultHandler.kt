/*
 * Posts a successful result's data to viewModel.genres; DetailsResultHandler uses this handler for
 * the episode range fetch.
 */
package app.episode

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel

class ResultHandler(
    private val viewModel: EpisodeListViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // postValue lets this run off the main thread.
        if (result.status == Result.Status.SUCCESS) {
            (viewModel.genres as MutableLiveData<Any?>).postValue(result.data)
        }
    }
}

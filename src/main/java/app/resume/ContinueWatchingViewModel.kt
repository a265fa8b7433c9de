package app.resume

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * The user's continue-watching list, one page at a time: the screen sets page, load() publishes
 * that page's items.
 */
class ContinueWatchingViewModel : DisposableViewModel() {
    var page = 0
    val items = MutableLiveData<List<DetailsItem>>()
    val api: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    /** A failed request publishes nothing, so the screen keeps what it shows. */
    fun load() {
        addDisposable(
            api.fetchWatchMore(PAGE_SIZE, page)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        items.value = result.data?.items.orEmpty()
                    }
                }
        )
    }

    /** Deletes contentId from the server's list; onRemoved runs once that succeeded. */
    fun remove(contentId: String, onRemoved: () -> Unit) {
        addDisposable(
            api.removeWatchMore(contentId)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) onRemoved()
                }
        )
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}

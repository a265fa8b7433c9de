/*
 * Fetches one page of contents for a single tag and publishes the response once through a
 * SingleLiveEvent; each request is added to the view model's disposables.
 */
package ribbon.viewmodel

import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import api.ApiClient2
import api.DorviVioApi
import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.ListByTagsRespone

class RibbonByTagsViewModel : DisposableViewModel() {

    val api = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val tagRibbons = SingleLiveEvent<ListByTagsRespone>()
    val gson = Gson()

    fun loadByTags(tag: String, page: Int, size: Int?) {
        addDisposable(
            api.fetchContentsByTags(
                gson.toJson(arrayOf(tag)),
                size ?: 30,
                page
            ).applyIoMainSchedulers().subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) {
                    val data = it.data?.items
                    // Failed requests and pages with null or empty items emit nothing, so
                    // observers get no update for them.
                    if (!data.isNullOrEmpty()) {
                        tagRibbons.value = it.data
                    }
                }
            }
        )
    }
}

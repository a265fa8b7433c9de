/*
 * On a successful menu result, records a cached event, normalizes each item's slug and posts the
 * list to menuLiveData from any thread. On failure, it posts an error event unless the HTTP code
 * is 406, 401 or 426.
 */
package app.activity

import androidx.lifecycle.MutableLiveData
import app.remoteconfig.CacheHolder
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.v2.ActivityViewModel

@Suppress("FunctionName")
internal class MenuResponseHandler(private val viewModel: ActivityViewModel) : (Result<MenuResponse>) -> Unit {

    override fun invoke(result: Result<MenuResponse>) {
        if (result.status == Result.Status.SUCCESS) {
            CacheHolder.store(EventProperties().apply {
                eventName = "global_event/request_menu"
            })
            viewModel.lastErrorCode = viewModel.pendingStatusCode
            result.data?.forEach {
                // Null items are skipped. A null slug is normalized from an empty string, so every
                // item that is present ends up with a slug.
                it?.slug = viewModel.normalizeMenuSlug(it?.slug.orEmpty())
            }
            (viewModel.menuLiveData as MutableLiveData<MenuResponse?>).postValue(result.data)
        } else if (
            ((result.throwable as? HttpException)?.code() != 406)
            && ((result.throwable as? HttpException)?.code() != 401)
            && ((result.throwable as? HttpException)?.code() != 426)
        )
            // Non-HTTP failures also reach here, because the cast yields null, which matches none
            // of the three excluded codes.
            viewModel.postEvent(
                EventProperties().apply {
                    eventName = "ui/sub_menu/error"
                    params["msg"] = "Service error"
                }
            )
    }
}

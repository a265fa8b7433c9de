/*
 * Drives the short-video sub-menu by loading ribbon pages, tooltips, reactions and watch-later
 * changes through the DorviVioApi passed to the constructor. Each request runs through
 * applyIoMainSchedulers and subscribeWithResult, and its disposable is registered with
 * addDisposable. Ribbon results reach the screen on detailsData. UI signals, such as hiding the
 * loader or reporting an empty first page, go out as EventProperties on eventData. Tips, reactions
 * and watch-later calls report back through callbacks instead of LiveData.
 */
package dorvivio.phim.tv.ui.short_video.menu

import androidx.lifecycle.MutableLiveData
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.shortvideo.listeners.ReactResultHandler
import app.shortvideo.listeners.ResultSuccessOrElseHandler
import app.shortvideo.listeners.ResultSuccessOrFailureHandler
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.like.ReactContentRequest
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.Tip
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ShortContentBrowsingViewModel(private val contentService: DorviVioApi) : DisposableViewModel() {

    /** The API the screen calls directly (tooltip, menu page ribbons, reactions). */
    val repository: DorviVioApi = contentService

    /**
     * loadMenuPage reads the id from here. A caller has to set a value before paging, because
     * until then loadMenuPage loads nothing.
     */
    val ribbonData = SingleLiveEvent<RibbonResponseItem>()

    /**
     * Gets one list for each SUCCESS or ERROR response of loadRibbon, and an empty list when the
     * items are missing or the call fails. Other statuses emit nothing.
     */
    val detailsData = SingleLiveEvent<ArrayList<DetailsItem>>()

    val loadingData = SingleLiveEvent<Boolean>()
    val eventData = SingleLiveEvent<EventProperties>()

    init {
        MutableLiveData<Any>()
    }

    fun loadRibbon(id: String, page: Int) {
        val event: EventProperties
        event = EventProperties()
        event.eventName = "ui/sub_menu/hide_loading"
        postEvent(event)
        // The page size is fixed at 50. Only page 0 can raise ribbon_empty.
        addDisposable(contentService.fetchRibbonItem(id, limit = 50, page = page).applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val myItems = result.data?.items
                    // Only the first page reports an empty ribbon. For example, page 0 with null
                    // items posts ribbon_empty and then an empty list, while page 3 with no items
                    // only posts the empty list.
                    if (page == 0 && (myItems == null || myItems.isEmpty())) {
                        val mEvent = EventProperties()
                        mEvent.eventName = "ui/sub_menu/ribbon_empty"
                        postEvent(mEvent)
                    }

                    myItems?.let {
                        ribbonDetailsSet(it)
                    } ?: run {
                        ribbonDetailsSet(ArrayList<DetailsItem>())
                    }
                } else if (result.status == Result.Status.ERROR) {
                    // A failed first page is treated like an empty ribbon: the list is cleared and
                    // ribbon_empty is posted.
                    ribbonDetailsSet(ArrayList())
                    if (page == 0) {
                        val myEvent = EventProperties()
                        myEvent.eventName = "ui/sub_menu/ribbon_empty"
                        postEvent(myEvent)
                    }
                }
            })
    }

    private fun ribbonDetailsSet(details: ArrayList<DetailsItem>) {
        // setValue is LiveData's main-thread setter, so this has to run on the main thread. The
        // subscribers here reach it after applyIoMainSchedulers.
        detailsData.setValue(details)
    }

    /**
     * onComplete gets the tip on success and null on error. Any other status leaves it uncalled.
     */
    fun fetchTip(id: String, onComplete: (Tip?) -> Unit) {
        addDisposable(contentService.fetchTips(contentId = id).applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    onComplete.invoke(result.data)
                } else if (result.status == Result.Status.ERROR) {
                    onComplete.invoke(null)
                }
            })
    }

    fun postEvent(event: EventProperties) {
        // Uses the same main-thread setValue as detailsData. loadRibbon calls it both before its
        // request and inside its subscriber.
        eventData.setValue(event)
    }

    /** Loads page [page] of the menu's ribbon (the first page ribbon of menu [menuId]). */
    fun loadMenuPage(menuId: String, page: Int) {
        // If ribbonData has no value or its id is null, no request is made.
        ribbonData.value?.id?.let { loadRibbon(it, page) }
    }

    /** Sends a reaction; [onReacted] gets the new state, [onRateLimited] runs on HTTP 429. */
    fun react(request: ReactContentRequest, onReacted: (ReactContent) -> Unit, onRateLimited: () -> Unit) {
        addDisposable(
            contentService.reactToContent(request).applyIoMainSchedulers()
                .subscribeWithResult(ReactResultHandler(onRateLimited, onReacted))
        )
    }

    fun addToWatchLater(id: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        addDisposable(
            contentService.addToWatchLater(id).applyIoMainSchedulers()
                .subscribeWithResult(ResultSuccessOrElseHandler(onSuccess, onFailure))
        )
    }

    /** The watch-later call toggles the item, so the same call takes it off the list. */
    fun removeWatchLater(id: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        addDisposable(
            contentService.addToWatchLater(id).applyIoMainSchedulers()
                .subscribeWithResult(ResultSuccessOrFailureHandler(onSuccess, onFailure))
        )
    }
}

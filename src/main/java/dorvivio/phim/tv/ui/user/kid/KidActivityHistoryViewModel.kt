/*
 * Holds the selected kid profile and fetches its watch summary and paged watch history from
 * RecommendApi, handing each response to a result handler that is constructed with this view
 * model.
 */
package dorvivio.phim.tv.ui.user.kid

import api.RecommendApi
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import kid.report.DetailWatchResultHandler
import kid.report.SummaryWatchResultHandler
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.recomment.DetailWatchResp
import dorvivio.phim.tv.shared.models.recomment.SummaryWatchResp

class KidActivityHistoryViewModel(val recommendService: RecommendApi) : DisposableViewModel() {

    /** Properties **/
    var loaded = false

    var userProfile: UserProfile? = null

    /**
     * Holds two completion flags, one per request; isReady returns true only when both are set.
     */
    var loadingFlags: Pair<Boolean, Boolean> = Pair(false, false)

    val summaryLiveData = SingleLiveEvent<SummaryWatchResp>()

    val detailLiveData = SingleLiveEvent<DetailWatchResp>()

    /** Custom methods **/
    fun loadSummary() {
        userProfile?.id?.let {
            addDisposable(
                recommendService.getSummaryWatch(it).applyIoMainSchedulers().subscribeWithResult(SummaryWatchResultHandler(this))
            )
        }
    }

    /**
     * The page size defaults to 15, and the page number is also passed to
     * DetailWatchResultHandler. With no profile or no id the call sends nothing; otherwise each
     * subscription is registered through addDisposable.
     */
    fun loadHistory(page: Int, pageSize: Int = 15) {
        userProfile?.id?.let {
            addDisposable(
                recommendService.getDetailWatch(it, page, pageSize).applyIoMainSchedulers().subscribeWithResult(DetailWatchResultHandler(this, page))
            )
        }
    }

    fun isReady(): Boolean {
        return loadingFlags.first && loadingFlags.second
    }
}

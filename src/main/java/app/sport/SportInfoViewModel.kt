/*
 * Holds the sport info state that the screen and its callbacks share: LiveData for the schedule
 * and the ranking, which the fetch callbacks set, disposable handles for the two requests, a
 * SportApi client built with default headers, and a stored pagination pair.
 */
package app.sport

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.SportApi
import app.common2.DisposableViewModel
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.shared.models.sport.MatchSchedule
import dorvivio.phim.tv.shared.models.sport.Ranking

class SportInfoViewModel : DisposableViewModel() {
    var scheduleRequest: Disposable? = null
    var rankingRequest: Disposable? = null

    val logger = ApiClient2.createWithDefaultHeaders(SportApi::class.java)

    private var pagination: Pair<Int, Int>? = null

    /**
     * Null here means the latest fetch did not succeed.
     */
    val scheduleLiveData = MutableLiveData<MatchSchedule?>()
    val rankingLiveData = MutableLiveData<Ranking?>()

    fun setPagination(pagination: Pair<Int, Int>) {
        this.pagination = pagination
    }
}

/*
 * Keeps the reward screen's state as one immutable RewardCollectState and pushes every new value
 * assigned to viewState out through viewStateLiveData. requestGetReward asks userService for the
 * user's rewards and passes the response to RewardResultHandler. That handler writes the next
 * state back into viewState and may start a second request on apiService.
 */
package app.talsaria

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.ZaltevanQuizApi
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.zaltevan_reward.RewardCollectState

class RewardCollectViewModel : DisposableViewModel() {
    var rewardDisposable: Disposable? = null
    var loadDisposable: Disposable? = null

    class RewardStateObserver (value: RewardCollectState, private val viewModel: RewardCollectViewModel) : ObservableProperty<RewardCollectState>(value) {
        override fun afterChange(property: KProperty<*>, oldValue: RewardCollectState, newValue: RewardCollectState) {
            viewModel.viewStateLiveData.value = newValue
        }
    }

    /**
     * The delegate touches viewStateLiveData only in afterChange, which runs on assignment and not
     * at creation. The init block runs after both initializers, so viewStateLiveData already
     * exists when the first value is posted.
     */
    var viewState: RewardCollectState by RewardStateObserver(RewardCollectState(), this)
    val viewStateLiveData = MutableLiveData<RewardCollectState>()

    val apiService by lazy { ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java) }
    val userService by lazy { ApiClient2.createWithDefaultHeaders(ZaltevanQuizApi::class.java) }

    init {
        viewState = viewState.copy(uiState = LoadState.LOADING)
    }

    /** Loads the user's quiz rewards; RewardResultHandler keeps the last enabled one. */
    fun requestGetReward() {
        // Hands any earlier rewards subscription to removeDisposable before starting a new one, so
        // rewardDisposable always names the latest.
        rewardDisposable?.let { removeDisposable(it) }
        val disposable = userService.getUserRewards()
            .applyIoMainSchedulers()
            .subscribeWithResult(RewardResultHandler(this))
        addDisposable(disposable)
        rewardDisposable = disposable
    }
}

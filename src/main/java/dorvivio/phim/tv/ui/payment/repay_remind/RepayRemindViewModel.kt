/*
 * Fetches the suggested ribbon for the renewal reminder and holds the state and LiveData the
 * screen reads. getRibbon runs the repository call through applyIoMainSchedulers and hands the
 * result to a RibbonResultHandler built from this view model. The public getters expose the event
 * source, remote config and preferences to that handler.
 */
package dorvivio.phim.tv.ui.payment.repay_remind

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common2.BaseViewModel
import app.data.RibbonRepository
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ui.SingleLiveEvent
import payment.repayremind.RepayRemindViewState
import payment.repayremind.RibbonResultHandler
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class RepayRemindViewModel (
    private val repository: RibbonRepository,
    private val prefStorage: AppPreferences,
    private val firebaseRemoteConfigs: RemoteConfigSource
) : BaseViewModel() {

    /**
     * One state instance lives as long as the view model, so the fragment's INIT check reads the
     * same object on every call.
     */
    private val _initState = RepayRemindViewState()
    override fun getState(): RepayRemindViewState = _initState

    val ribbonData = MutableLiveData<RibbonResponseItem>()

    /**
     * events is a read-only view and eventSource the writable view of the same SingleLiveEvent.
     */
    private val _eventSource = SingleLiveEvent<EventProperties>()
    val events: LiveData<EventProperties> = _eventSource
    val eventSource: SingleLiveEvent<EventProperties> get() = _eventSource
    val remoteConfigs: RemoteConfigSource get() = firebaseRemoteConfigs
    val preferenceStorage: AppPreferences get() = prefStorage

    /**
     * The ribbon id is not deduplicated here; each call starts a new request.
     */
    fun getRibbon(ribbonId: String) {
        repository.getRibbon(ribbonId).applyIoMainSchedulers().subscribeWithResult(
            RibbonResultHandler(this)
        )
    }

}

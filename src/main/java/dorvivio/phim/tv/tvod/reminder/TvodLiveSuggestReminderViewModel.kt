/*
 * Holds the reminder and suggestion lists for the suggest-reminder screen. Each list is a single
 * Resource object that is changed in place and re-emitted through a MutableLiveData, exposed
 * read-only as LiveData. loadRemindList fetches reminders from TvodRemindRepository, and
 * loadSuggestList fetches the ribbon named in remote config from RibbonRepository. Both run on IO
 * schedulers and deliver on main to handler objects that are given this view model.
 */
package dorvivio.phim.tv.tvod.reminder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common2.DisposableViewModel
import app.remind.TvodRemindRepository
import app.reminder.SuggestReminderResultHandler
import app.remoteconfig.RemoteConfigSource
import app.data.RibbonRepository
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.ui.subscribeWrapper
import app.analytics.TrackerDispatcher
import app.reminder.SuggestReminderListHandler
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Resource
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tvod.TvodConfig
import dorvivio.phim.tv.shared.models.tvod.TvodRemind

class TvodLiveSuggestReminderViewModel(
    private val ribbonRepository: RibbonRepository,
    private val preorderRepository: TvodRemindRepository,
    private val remoteConfig: RemoteConfigSource,
    val storage: TrackerDispatcher
) : DisposableViewModel() {
    /**
     * Starts with an empty list. The same instance is posted again on every change, and LiveData
     * still notifies observers when the value is the same object.
     */
    val suggestionsResource: Resource<List<DetailsItem>> = Resource(data = listOf())
    val suggestionsLiveState: MutableLiveData<Resource<List<DetailsItem>>> =
        MutableLiveData(suggestionsResource)
    val suggestions: LiveData<Resource<List<DetailsItem>>> = suggestionsLiveState

    val remindResource: Resource<List<TvodRemind>> = Resource(data = listOf())
    val remindsLiveState: MutableLiveData<Resource<List<TvodRemind>>> =
        MutableLiveData(remindResource)
    val reminds: LiveData<Resource<List<TvodRemind>>> = remindsLiveState

    fun loadRemindList() {
        // SuggestReminderListHandler keeps the reminders one to three days ahead, or sets ERROR.
        preorderRepository.getReminds().applyIoMainSchedulers().subscribeWrapper(SuggestReminderListHandler(this))
    }

    fun loadSuggestList() {
        val config = remoteConfig.getValue(
            "config_tvod_phase_2", TvodConfig::class.java
        )
        val suggestRibbonId: String? = config?.tvodRemindSuggestRibbonId
        // A missing config or a null or empty ribbon id marks suggestions ERROR and re-emits them
        // without a request. Past this check suggestRibbonId is smart-cast to a non-null String.
        if (suggestRibbonId.isNullOrEmpty()) {
            suggestionsResource.state = LoadState.ERROR
            suggestionsLiveState.value = suggestionsResource
            return
        }
        addDisposable(
            ribbonRepository.getRibbon(suggestRibbonId).applyIoMainSchedulers()
                .subscribeWithResult(SuggestReminderResultHandler(this))
        )
    }

}

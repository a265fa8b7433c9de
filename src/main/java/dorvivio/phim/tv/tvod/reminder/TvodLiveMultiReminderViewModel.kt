/*
 * Holds the data source, tracker and clock used by the multi-reminder fragment. It exposes two
 * Resource lists as read-only LiveData, each backed by a MutableLiveData that starts from an
 * empty-list resource.
 */
package dorvivio.phim.tv.tvod.reminder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.clock.Clock
import app.common2.DisposableViewModel
import app.analytics.TrackerDispatcher
import app.tornetro.TvodContentSource
import javax.inject.Inject
import dorvivio.phim.tv.shared.models.Resource
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class TvodLiveMultiReminderViewModel @Inject constructor(
    val contentDataSource: TvodContentSource,
    val storage: TrackerDispatcher,
    val clock: Clock,
) : DisposableViewModel() {
    val liveEventsResource = Resource<List<DetailsItem>?>(data = emptyList())
    val rentListResource = Resource<List<DetailsItem>?>(data = emptyList())
    /**
     * Created with an initial value, so an observer receives the empty-list resource as soon as it
     * starts observing.
     */
    val liveEventsSource = MutableLiveData(liveEventsResource)
    val liveEvents: LiveData<Resource<List<DetailsItem>?>> = liveEventsSource
    val rentListSource = MutableLiveData(rentListResource)
    val rentList: LiveData<Resource<List<DetailsItem>?>> = rentListSource
}

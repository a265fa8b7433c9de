package dorvivio.phim.tv.tvod.reminder

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.clock.Clock2
import app.common2.DisposableViewModel
import app.tracking.AnalyticsContext
import app.tornetro.ContentDataSource
import dorvivio.phim.tv.shared.models.Resource
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class TvodLiveMultiReminderViewModel @ViewModelInject constructor(
    val contentDataSource: ContentDataSource,
    val storage: AnalyticsContext,
    private val clock: Clock2,
) : DisposableViewModel() {
    /**
     * Both resources start with an empty list, so observers never see null data before a load
     * completes.
     */
    private val liveEventsResource = Resource<List<DetailsItem>?>(data = emptyList())
    private val rentListResource = Resource<List<DetailsItem>?>(data = emptyList())
    /**
     * The LiveData holders are seeded, so an observer receives the empty resource as soon as it
     * registers.
     */
    private val liveEventsSource = MutableLiveData(liveEventsResource)
    val liveEvents: LiveData<Resource<List<DetailsItem>?>> = liveEventsSource
    private val rentListSource = MutableLiveData(rentListResource)
    val rentList: LiveData<Resource<List<DetailsItem>?>> = rentListSource
}

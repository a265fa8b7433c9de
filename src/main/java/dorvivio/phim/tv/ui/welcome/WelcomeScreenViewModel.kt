/*
 * Holds the welcome screen's state as LiveData. It keeps a ribbon of content items, a
 * welcome-screen ad unit id read once from remote config at construction, and a trigger object
 * read from remote config on demand. The fragment observes all three streams.
 */
package dorvivio.phim.tv.ui.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.TrackerDispatcher as AnalyticsEvents
import app.remoteconfig.RemoteConfigSource as ConfigurationProvider
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds
import dorvivio.phim.tv.shared.models.Resource
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.common2.DisposableViewModel
import api.ApiClient2
import api.DorviVioApi

class WelcomeScreenViewModel(
    config: ConfigurationProvider,
    analytics: AnalyticsEvents
) : DisposableViewModel() {

    private val config: ConfigurationProvider
    private val analytics: AnalyticsEvents

    val initialRibbonState = Resource<List<DetailsItem>>(
        data = emptyList()
    )
    val initialAdsState = Resource<String>(
        data = ""
    )

    val mutableRibbonResource =
        MutableLiveData<Resource<List<DetailsItem>>>(initialRibbonState)
    val ribbonResource: LiveData<Resource<List<DetailsItem>>> = mutableRibbonResource

    private val mutableAdsResource = MutableLiveData<Resource<String>>(initialAdsState)
    val adsResource: LiveData<Resource<String>> = mutableAdsResource

    /** Where the trigger's ribbon is fetched from. */
    val ribbonRepository: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    private val mutableTriggerObj = MutableLiveData<TriggerObj>()
    val triggerObj: LiveData<TriggerObj> = mutableTriggerObj

    init {
        this.config = config
        this.analytics = analytics

        val ads = config.getValue("outstreams_ads_gam", ConfigOutStreamsAds::class.java)
        // This is the same object as initialAdsState, so the initial state itself is changed here.
        val adsStatus = initialAdsState

        var loadState = LoadState.ERROR
        if (ads != null) {
            val id = ads.idWelcomeScreen
            // Without config, the state stays ERROR. With config, an empty id gives ERROR, a null
            // id gives LOADED with data "", and any other id gives LOADED with that id.
            loadState = (if (id !== null && id.isEmpty()) LoadState.ERROR else LoadState.LOADED)
            adsStatus.data = ads.idWelcomeScreen ?: ""
        }
        adsStatus.state = loadState

        mutableAdsResource.value = adsStatus
    }

    fun syncRemoteTrigger() {
        val trigger = config.getValue("welcome_screen", TriggerObj::class.java)
        // A null result leaves the previous trigger in place; setting value must happen on the
        // main thread.
        if (trigger != null) {
            mutableTriggerObj.value = trigger
        }
    }
}

package dorvivio.phim.tv.ui.episode

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.episode.DetailsResultHandler
import app.episode.EpisodeResultHandler
import app.episode.EpisodeResultHandlerMain
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.event.EventProperties

open class EpisodeListViewModel(val preferenceStorage: AppPreferences) : DisposableViewModel() {
    var contentId: String? = null
        private set

    // selected episode
    var selectedEpisodeId: String? = null
    private var pendingJob: Disposable? = null
    var lastPage = -1

    val details: MutableLiveData<Details> = MutableLiveData()
    val contentTitle: MutableLiveData<String> = MutableLiveData()
    val genres: MutableLiveData<List<String>> = MutableLiveData()

    val episodeResults: SingleLiveEvent<EpisodeResultWrapper> = SingleLiveEvent()
    val episodeResultsPaged: SingleLiveEvent<EpisodeResultWrapper> = SingleLiveEvent()
    val eventProperties: MutableLiveData<EventProperties> = MutableLiveData()

    // Save episode list in every page
    val episodePages = hashMapOf<Int, MutableLiveData<Episode>>()
    val episodeApi: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    /**
     * Evaluated once at construction, so a later profile change is not seen here, unlike the
     * isKidsProfile() check in playEpisode.
     */
    val isKidsMode = preferenceStorage.isKidsMode()

    /** Set when the episode list is shown from the landscape player. */
    var fromLandscapeMode = false

    /** The episode the list shows as selected; its titleText is that episode's id. */
    val episodeAdapterData: MutableLiveData<EpisodeAdapterData> = MutableLiveData()

    /** Position of the selected episode among the items of the last page shown; -1 when not there. */
    val currentEpisodeIndex: Int
        get() = episodePages[lastPage]?.value?.items?.indexOfFirst { it.id == selectedEpisodeId } ?: -1

    /**
     * Drops the per-page LiveData holders so observers do not outlive the view-model.
     */
    override fun onCleared() {
        super.onCleared()
        episodePages.clear()
    }

    /**
     * @param contentId Content ID
     * @param selectedEpisodeId selected episode ID
     */
    open fun setContent(contentId: String, selectedEpisodeId: String?) {
        this.contentId = contentId
        this.selectedEpisodeId = selectedEpisodeId

        // cancel all requests before start
        clearDisposables()

        // Runs after clearDisposables, so details and episode requests still pending for the
        // previous content cannot deliver results after a switch.
        addDisposable(
                episodeApi.fetchContentDetail(contentId)
                        .applyIoMainSchedulers()
                        .subscribeWithResult(DetailsResultHandler(this, contentId))
        )
    }

    /**
     * fetch episodes on selected page
     *
     * @param page Episode page
     * @param liveData to post the new episode to
     */
    fun loadEpisodes(page: Int, liveData: MutableLiveData<Episode>) {
        // Calls made before setContent are ignored.
        if (contentId == null) {
            return
        }
        val contentId = this.contentId!!
        addDisposable(
                episodeApi.fetchEpisodes(contentId = contentId, itemsPerPage = 30, page = page)
                        .applyIoMainSchedulers()
                        .subscribeWithResult {
                            // Failures are ignored, so the given LiveData keeps whatever value it
                            // already held.
                            if (it.status == Result.Status.SUCCESS) {
                                it.data?.let { episodes -> liveData.postValue(episodes) }
                            }
                        }
        )
    }

    fun playEpisode(episode: Item, autoPlay: Boolean) {
        // get episode details first
        addDisposable(
                episodeApi.fetchContentDetail(episode.id)
                        .applyIoMainSchedulers()
                        .subscribeWithResult {
                            if (it.status == Result.Status.SUCCESS) {
                                val details = it.data
                                if (details != null) {
                                    // Content not for kids under a kids profile only stores a
                                    // dialog event; no stream is requested and pendingJob is left
                                    // as is.
                                    if (!details.allowsKid && preferenceStorage.isKidsMode()) {
                                        val properties = EventProperties()
                                        properties.eventName = "global_event/display_dialog_content_not_for_kid"
                                        CacheHolder.store(properties)
                                    } else if (autoPlay) {
                                        val progress = details.progress
                                        // drop the previous episode request
                                        pendingJob?.let { job -> removeDisposable(job) }
                                        // The autoplay path hands results to
                                        // EpisodeResultHandlerMain; the manual path below uses
                                        // EpisodeResultHandler. Both start from the progress in
                                        // the fetched details.
                                        val job = episodeApi.fetchPlayableContent(episode.groupId, episode.id, "30.5.8")
                                                .applyIoMainSchedulers()
                                                .subscribeWithResult(EpisodeResultHandlerMain(this, episode, progress.toLong()))
                                        addDisposable(job)
                                        // Only the latest stream request is kept in pendingJob, so
                                        // the next playEpisode can remove it before starting
                                        // another.
                                        pendingJob = job
                                    } else {
                                        val progress = details.progress
                                        // drop the previous episode request
                                        pendingJob?.let { job -> removeDisposable(job) }
                                        val job = episodeApi.fetchPlayableContent(episode.groupId, episode.id, "30.5.8")
                                                .applyIoMainSchedulers()
                                                .subscribeWithResult(EpisodeResultHandler(this, episode, progress.toLong()))
                                        addDisposable(job)
                                        pendingJob = job
                                    }
                                }
                            }
                        }
        )
    }

    /**
     * select and play an episode
     *
     * @param episode selected episode
     */
    fun selectEpisode(episode: Item, autoPlay: Boolean) {
        // Only select it if it isn't premium episode in Kids Mode
        if (!(isKidsMode && episode.is_premium == 1)) {
            // A premium episode in kids mode keeps the previous selection but is still passed to
            // playEpisode.
            selectedEpisodeId = episode.id
            episodeAdapterData.value = EpisodeAdapterData(episode.id)
        }
        playEpisode(episode, autoPlay)
    }
}

/** What the episode list shows for its selected episode: the id that the shared titleText carries. */
class EpisodeAdapterData(val titleText: String?)

/*
 * Loads short-video details, playable data, TVOD season offers, related items and watch tracking
 * through the injected API services, and registers each subscription with addDisposable. Results
 * go into LiveData and event fields or into plain lists for later lookup. loadPlayableData hands
 * the data to the caller's callback and fills the audio and subtitle tracks through prepareAudios
 * and prepareSubtitles. selectStreamFormat keeps one stream-format name per episode in
 * linkPlayTypes through setLinkPlayType, and each later call moves it one step down a fallback
 * chain. preferenceStorage is lateinit, so it must be assigned before localize, loadPlayableData
 * or selectStreamFormat runs.
 */
package dorvivio.phim.tv.ui.short_video

import androidx.lifecycle.MutableLiveData
import api.BillingApi
import api.DorviVioApi
import app.billing2.TvodBillingRepository
import app.billing3.PopupFormatter
import app.common.ErrorParser
import app.common2.DisposableViewModel
import app.prefs.AppPreferences as PreferenceStorage
import app.remoteconfig.CacheHolder
import app.ui.SingleLiveEvent
import app.util2.ifEmpty
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import payment.ApiResult
import payment.BillingRequest
import io.reactivex.disposables.Disposable
import usecase.UpdateTvodTransactionUseCase
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisode
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisodeRange
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoLinkPlayType
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import app.ui.subscribeWithResult
import app.ui.subscribeWrapper
import shortvideo.TvodBillingCallback
import app.ui.applyIoMainSchedulers

class ShortVideoPlayerViewModel(
    val contentService: DorviVioApi,
    val billingService: BillingApi,
    val createTVODTransactionUseCase: TvodBillingRepository,
    val updateTVODTransactionUseCase: UpdateTvodTransactionUseCase,
) : DisposableViewModel() {
    val detailsEvent = SingleLiveEvent<Details>()
    var episodes = ArrayList<ShortVideoEpisode>()
    var audioTracks = MutableLiveData<List<Audio>>()
    var subtitleTracks = MutableLiveData<List<Subtitle>>()
    val reportItems = MutableLiveData<List<ReportItem>>()
    val reportItemsEvent = SingleLiveEvent<List<ReportItem>>()
    var selectedIds = ArrayList<String>()
    var reportItemList = ArrayList<ReportItem>()
    /**
     * Season id paired with its offer. Each load appends, so the same season can appear twice, and
     * findTvodBilling takes the earliest entry.
     */
    var tvodBillings = ArrayList<Pair<String, TVODBilling>>()
    var subtitlePairs = ArrayList<Pair<String, String>>()

    var disposable: Disposable? = null
    var retryCount = 0
    lateinit var preferenceStorage: PreferenceStorage

    var selectedEpisodeId = ""
    var currentContentId = ""
    var stateFlag = false
    var statusFlag = false
    var modeFlag = false
    /**
     * Last dialog type posted by showDialog. A request with the same type is dropped until this
     * value changes.
     */
    var dialogType = ""

    val eventsLiveData = SingleLiveEvent<EventProperties>()
    var episodeRanges = ArrayList<ShortVideoEpisodeRange>()
    /**
     * Content id paired with its related items. loadRelated appends here and also uses this list
     * as its guard against fetching again.
     */
    val relatedCache = ArrayList<Pair<String, List<DetailsItem>>>()
    var isLoading = SingleLiveEvent<Boolean>()
    /**
     * Per-episode stream-format name. setLinkPlayType only adds an entry when none exists for that
     * id.
     */
    val linkPlayTypes = ArrayList<ShortVideoLinkPlayType>()
    val trackingWatch = MutableLiveData<Pair<String, TrackingWatch?>>()
    val watchSessionEvents = SingleLiveEvent<ApiResult>()
    val businessModelEvents = SingleLiveEvent<Pair<BillingRequest, TvodBusinessModel>>()

    /**
     * Key for findTvodBilling and findSubtitleUrl. While it is null, both return null.
     */
    @JvmField var selectedSeason: Season? = null

    /** True while a range of episodes is being loaded for a switch; one switch at a time. */
    var isSwitchingEpisode = false
    var isLoadingSeason = false
    var isLoadingEpisodes = false

    fun loadDetails(contentId: String) {
        // Only a success with non-null data is posted. Errors and other statuses are ignored.
        addDisposable(contentService.fetchContentDetail(contentId).applyIoMainSchedulers().subscribeWithResult() {
            if (it.status == Result.Status.SUCCESS) it.data?.let { details -> detailsEvent.value = details }
        })
    }

    /**
     * The season's TVOD offer (GET backend/billing/tvod/show/info), kept in tvodBillings, where
     * findTvodBilling reads it for the selected season; a season that is not for rent adds none.
     */
    fun loadTvodBilling(seasonId: String) {
        // A null offer adds nothing. A season is stored under the id it was requested with.
        addDisposable(billingService.getTvodShowInfo(seasonId, "season", "android", 1).applyIoMainSchedulers()
            .subscribeWrapper(TvodBillingCallback { billing -> if (billing != null) tvodBillings.add(Pair(seasonId, billing)) }))
    }

    /**
     * Reads the lateinit preferences, so calling this before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    fun localize(message: String): String = PopupFormatter.resolvePopupType(preferenceStorage, message)

    fun findTvodBilling(): TVODBilling? {
        // An entry stored under an empty id never matches.
        return tvodBillings.firstOrNull { it.first.isNotEmpty() && it.first == selectedSeason?.id }?.second
    }

    fun loadPlayableData(
        contentId: String,
        episodeId: String,
        onSuccess: (PlayableData) -> Unit
    ) {
        addDisposable(contentService.fetchPlayableContent(
                    contentId,
                    episodeId,
                    "30.5.8"
                ).applyIoMainSchedulers().subscribeWithResult() {
            if (it.status == Result.Status.SUCCESS) {
                // A null allowsKid counts as allowed. Blocked content stores a dialog event in
                // CacheHolder instead of calling onSuccess.
                if (it.data?.allowsKid == false && preferenceStorage.isKidsMode()) {
                    CacheHolder.store(
                        EventProperties().apply {
                            eventName = "global_event/display_dialog_content_not_for_kid"
                        }
                    )
                } else {
                    // Null data returns from the lambda here, so the track LiveData below stays
                    // unchanged.
                    onSuccess(it.data ?: return@subscribeWithResult)
                }

                // Tracks are still filled for kid-blocked content, because only the null-data path
                // returns early.
                audioTracks.value = prepareAudios(it.data)
                subtitleTracks.value = prepareSubtitles(it.data)
            } else if (it.status == Result.Status.ERROR) {
                // The server's reason, else the failure's own message, is shown to the user.
                showToast(ErrorParser.INSTANCE.parseError(it.throwable).message.ifEmpty { it.message.orEmpty() })
            }
        })
    }

    /**
     * Returns an empty string when the episode has no entry yet, and selectStreamFormat treats
     * that as the first attempt.
     */
    fun findLinkPlayValue(id: String) = linkPlayTypes.firstOrNull { type -> type.id == id }?.type.orEmpty()

    fun selectStreamFormat(
        linkPlay: NewFormatLinkPlay?,
        episodeId: String,
        isDrmContent: Boolean
    ): String? {
        // The first call for an episode picks the best available format, and each later call
        // advances one step. With an H.265 decoder, the device preference set and dash265 present,
        // call one gives dash265, call two gives dash264, call three gives dash264_backup_1, and
        // so on until "invalid" makes it return null.
        if (linkPlay == null) return null

        val dash265 = linkPlay.h265?.dash265.orEmpty()
        // ExoPlayer's arguments are the MIME type, whether a secure decoder is needed (taken from
        // the DRM flag) and tunneling, which is off here.
        val decoderInfos: List<MediaCodecInfo> = MediaCodecUtil.getDecoderInfos(MimeTypes.VIDEO_H265, isDrmContent, false)
        // Needs a decoder, the device preference and a non-empty URL. Missing any one of them
        // falls back to H.264.
        val shouldPlayDash265 = decoderInfos.isNotEmpty() && preferenceStorage.deviceSupportH265 && dash265.isNotEmpty()

        // No stored choice means this is the first pick, so the first non-empty source in priority
        // order wins.
        if (findLinkPlayValue(episodeId).isEmpty()) {
            when {
                shouldPlayDash265 -> setLinkPlayType(episodeId, "dash265")
                !linkPlay.h264?.dash264.isNullOrEmpty() -> setLinkPlayType(episodeId, "dash264")
                !linkPlay.h264?.dash264Backup1.isNullOrEmpty() -> setLinkPlayType(episodeId, "dash264_backup_1")
                !linkPlay.h264?.dash264Backup2.isNullOrEmpty() -> setLinkPlayType(episodeId, "dash264_backup_2")
                !linkPlay.h264?.hls264.isNullOrEmpty() -> setLinkPlayType(episodeId, "hls264")
                !linkPlay.h264?.hls264Backup1.isNullOrEmpty() -> setLinkPlayType(episodeId, "hls264_backup_1")
                !linkPlay.h264?.hls264Backup2.isNullOrEmpty() -> setLinkPlayType(episodeId, "hls264_backup_2")
                else -> setLinkPlayType(episodeId, "invalid")
            }
        } else {
            // Steps to the next format whatever its URL holds. An empty target is skipped by the
            // recursion below, and anything after hls264_backup_2 becomes "invalid".
            when (findLinkPlayValue(episodeId)) {
                "dash265" -> setLinkPlayType(episodeId, "dash264")
                "dash264" -> setLinkPlayType(episodeId, "dash264_backup_1")
                "dash264_backup_1" -> setLinkPlayType(episodeId, "dash264_backup_2")
                "dash264_backup_2" -> setLinkPlayType(episodeId, "hls264")
                "hls264" -> setLinkPlayType(episodeId, "hls264_backup_1")
                "hls264_backup_1" -> setLinkPlayType(episodeId, "hls264_backup_2")
                else -> setLinkPlayType(episodeId, "invalid")
            }
        }

        // An empty URL recurses, and every recursion advances the stored state, so the search ends
        // at "invalid". A null field, such as a missing h264 block, returns null directly without
        // trying later formats.
        return when (findLinkPlayValue(episodeId)) {
            "dash265" -> linkPlay.h265?.dash265
            "dash264" -> linkPlay.h264?.dash264?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            "dash264_backup_1" -> linkPlay.h264?.dash264Backup1?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            "dash264_backup_2" -> linkPlay.h264?.dash264Backup2?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            "hls264" -> linkPlay.h264?.hls264?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            "hls264_backup_1" -> linkPlay.h264?.hls264Backup1?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            "hls264_backup_2" -> linkPlay.h264?.hls264Backup2?.ifEmpty { selectStreamFormat(linkPlay, episodeId, isDrmContent) }
            else -> null
        }
    }

    fun findSubtitleUrl(): String? {
        return subtitlePairs.firstOrNull { it.first.isNotEmpty() && it.first == selectedSeason?.id }?.second
    }

    /**
     * The message travels in params["message"] under the toast event name, for observers of
     * eventsLiveData.
     */
    fun showToast(message: String) {
        eventsLiveData.postValue(EventProperties().apply {
            eventName = "ui/show_toast"
            params["message"] = message
        })
    }

    fun setLinkPlayType(episodeId: String, type: String) {
        // An existing entry is updated in place, which keeps one entry per episode.
        if (linkPlayTypes.any { it.id == episodeId }) {
            for (linkPlayType in linkPlayTypes) {
                if (linkPlayType.id == episodeId) {
                    linkPlayType.type = type
                }
            }
        } else {
            linkPlayTypes.add(ShortVideoLinkPlayType(episodeId, type))
        }
    }

    /**
     * Null or empty input gives null. A single track is selected whatever its isDefault value.
     * With several tracks, each one with isDefault == 1 is selected, so none or more than one can
     * end up selected. The flags are written onto the same Audio objects the input holds.
     */
    fun prepareAudios(playableData: PlayableData?): ArrayList<Audio>? {
        val audios = playableData?.audios
        audios?.let {
            return if (audios.isNotEmpty()) {
                val data = ArrayList<Audio>()
                if (audios.size == 1) {
                    val element = audios[0]
                    element.isSelected = true
                    data.add(element)
                } else {
                    audios.forEach { element ->
                        element.isSelected = element.isDefault == 1
                        data.add(element)
                    }
                }

                data
            } else null
        }

        return null
    }

    /**
     * Null or empty input gives null. Otherwise an "off" entry is put first, and it is selected
     * only when no track has isDefault == 1. For example, [A(0), B(1)] becomes [off unselected, A,
     * B selected].
     */
    fun prepareSubtitles(playableData: PlayableData?): ArrayList<Subtitle>? {
        val subtitles = playableData?.subtitles
        subtitles?.let {
            var hasSelectedSubtitle = false

            return if (subtitles.isNotEmpty()) {
                val data = ArrayList<Subtitle>()
                subtitles.forEach { element ->
                    if (element.isDefault == 1) {
                        element.isSelected = true
                        hasSelectedSubtitle = true
                    } else element.isSelected = false
                    data.add(element)
                }

                data.add(0, Subtitle().apply {
                    title = "Tắt"
                    isPremium = 0
                    codeName = "off"
                    permission = 206
                    isSelected = !hasSelectedSubtitle
                })

                data
            } else null
        }

        return null
    }

    fun loadTrackingWatch(id: String, session: WatchSession) {
        addDisposable(contentService.trackWatch(session).applyIoMainSchedulers().subscribeWithResult() {
                // Pairing the result with id lets observers tell which item it belongs to. The
                // data part may be null.
                if (it.status == Result.Status.SUCCESS) trackingWatch.value = Pair(id, it.data)
            })
    }

    fun loadRelated(contentId: String?) {
        // A null id does nothing.
        contentId ?: return

        // The guard checks contentId, the same key that results are stored under.
        if (relatedCache.any { it.first == contentId }) return

        // A failed fetch caches nothing, so a later call tries again. The guard only sees finished
        // results, so two calls made before the first returns both fetch and both append.
        addDisposable(contentService.fetchRelated(contentId, 30).applyIoMainSchedulers().subscribeWithResult() {
            if (it.status == Result.Status.SUCCESS) {
                // A success with null data caches an empty list, which stops later fetches for
                // that id.
                val related = it.data?.items ?: ArrayList()
                relatedCache.add(Pair(contentId, related))
            }
        })
    }

    companion object {
        /**
         * The result is ignored, and the subscription is not passed to addDisposable.
         */
        fun loadEpisodes(viewModel: ShortVideoPlayerViewModel, contentId: String = "", episodeId: String = "") {
            viewModel.contentService.savePersonalAudioSubtitle(contentId, episodeId).applyIoMainSchedulers().subscribeWithResult() {}
        }

        fun showDialog(viewModel: ShortVideoPlayerViewModel, type: String, packageId: Int? = null, contentId: String = "", selectedSubtitleId: String = "") {
            // dialogType is never cleared here, so the same type can only be shown again after
            // something else changes dialogType.
            if (viewModel.dialogType == type) return

            viewModel.dialogType = type
            viewModel.eventsLiveData.postValue(EventProperties().apply {
                eventName = "ui/show_dialog"
                params["dialog_type"] = viewModel.dialogType
                // package_id is added only when a package id is given.
                if (packageId != null) params["package_id"] = packageId
            })
        }
    }
}

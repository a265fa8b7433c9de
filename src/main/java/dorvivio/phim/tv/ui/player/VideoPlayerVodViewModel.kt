package dorvivio.phim.tv.ui.player

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient2
import api.DorviVioApi
import app.billing2.TvodBillingRepository
import app.common2.DisposableViewModel
import app.dispatch2.QnetListener
import app.dispatch2.QnetSessionManager
import app.player.vod.ContentSelectionHandler
import app.player.vod.EpisodeListResultHandler
import app.player.vod.PlayableResultHandler
import app.player.vod.PlaybackResultForwarder
import app.player.vod.ResultLiveDataForwarder
import app.player.vod.SessionPlayResultHandler
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dagger.hilt.android.lifecycle.HiltViewModel
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.concurrent_screen.InitSessionPlayReq
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoData
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoItem
import dorvivio.phim.tv.shared.models.video_indexing.PredBoxe
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject
import dorvivio.phim.tv.shared.models.video_indexing.TalriLinBarTag
import javax.inject.Inject

/**
 * State of the VOD player (VideoPlayerVodFragment and the sheets it opens: tracks, speed, quality,
 * report, products). Results reach the screen through the LiveData fields; UI requests (dialogs,
 * errors, overlay) go through eventLiveData, told apart by eventName.
 */
@HiltViewModel
class VideoPlayerVodViewModel @Inject constructor(
    val preferenceStorage: AppPreferences,
    val remoteConfigs: RemoteConfigSource,
    @JvmField val contentRepository: TvodBillingRepository,
) : DisposableViewModel() {

    val api: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val analyticHelper = AnalyticsManager

    // ---- the content being played ----
    @JvmField var currentContentId: String = ""
    @JvmField var currentEpisodeId: String = ""
    /** True while an episode list drives playback; playable data then goes to playableLiveData. */
    @JvmField var isEpisodeMode: Boolean = false
    @JvmField var isReleasing: Boolean = false
    /** The next content offered at the end (end screen / endless suggestion). */
    @JvmField var detailsItem: DetailsItem? = null
    var suggestContent: DetailsItem? get() = detailsItem; set(value) { detailsItem = value }
    val contentId: String get() = currentContentId
    val episodeId: String get() = currentEpisodeId

    @JvmField val detailsLiveData = MutableLiveData<Details>()
    @JvmField val playerDetailsLiveData = MutableLiveData<Details>()
    @JvmField val seasonDetailsLiveData = MutableLiveData<Details>()
    @JvmField val episodesLiveData = MutableLiveData<List<Item>?>()
    @JvmField val relatedLiveData = MutableLiveData<List<DetailsItem>?>()
    @JvmField val playableDataLiveData: MutableLiveData<PlayableData> = SingleLiveEvent<PlayableData>()
    @JvmField val playableLiveData = MutableLiveData<PlayableData>()
    @JvmField val playUrlLiveData = MutableLiveData<String?>()
    @JvmField val eventLiveData: MutableLiveData<EventProperties> = SingleLiveEvent<EventProperties>()
    @JvmField val billingMutableLiveData = MutableLiveData<TVODBilling?>()
    val billingLiveData: MutableLiveData<TVODBilling?> get() = billingMutableLiveData
    @JvmField val sessionPlayLiveData = MutableLiveData<BaseResp<SessionPlayResp?>>()
    @JvmField val isOverlayViewShow = MutableLiveData<Boolean>()
    @JvmField val indicatorSelectedLiveData = MutableLiveData<Boolean>()
    /** The id of the episode that plays next, posted once the auto-next delay has passed. */
    @JvmField val nextEpisodeLiveData = MutableLiveData<String>()

    // ---- tracks ----
    @JvmField val audiosLiveData = MutableLiveData<List<Audio>>()
    @JvmField val subtitlesLiveData = MutableLiveData<List<Subtitle>>()
    @JvmField val profilesLiveData = MutableLiveData<List<PlayerProfile>>()
    @JvmField val speedsLiveData = MutableLiveData<ArrayList<PlayerSpeed>>()
    /** The watch report's answer: the progress tracker's save and push intervals and record token. */
    @JvmField val trackingWatchLiveData = MutableLiveData<dorvivio.phim.tv.shared.models.tracking.TrackingWatch>()
    // The names the ad callbacks (AdEventHandler) read: the playing episode's details, as the
    // fragment's own ad events send them, and the subtitle tracks.
    @JvmField val details: MutableLiveData<Details> = playerDetailsLiveData
    @JvmField val subtitles: MutableLiveData<List<Subtitle>> = subtitlesLiveData

    // ---- intro message and screen requests ----
    /** The retry count of the intro; a positive count with the new recommendation flow shows the AI description. */
    val retryButtonEvent = SingleLiveEvent<Int>()
    /** Hides the AI recommendation message. */
    val aiMessageEvent = SingleLiveEvent<Boolean>()
    /** A new intro message text for the player. */
    val updateIntroMessageEvent = MutableLiveData<String?>()
    /** Player errors to show, as EventProperties named "ui/show_error_player" (ErrorType, ErrorMessage). */
    val playerErrorEvent = SingleLiveEvent<EventProperties>()
    /** Picture-in-picture was entered. */
    val pipEvent = SingleLiveEvent<Boolean>()
    /** True when the intro comes from the new recommendation flow. */
    var isNewRecommend = false
    val currentContentDetail: Details? get() = detailsLiveData.value

    // ---- playback state kept across the fragment's view ----
    var playerProps: PlayerProps? = null
    var playbackPositionMs: Long = 0L
    var retryCount = 0
    var currentSource: String = ""
    /** The warning tag (age/content warning percent) shown last; -2 when none. */
    var currentWarningTag = -2
    /** Set when the warning tag was rolled back from its motion end state (hideWarningTag). */
    var warningTagMotionEnded = false
    var lastPlayType: String = ""
    var trackedDuration: Long = 0L
    var isAdPlaying = false
    var isLoginRequired = false
    var isLive = false
    var isTrailer = false
    var isDrmContent = false
    var countdownState = 0
    var lastReportTime = 0L
    /**
     * first: the stream has loaded (player/load_completed sets it; a release or the error panel clears it);
     * second: the content id whose DRM session or error holds the play. Loading runs the action that waits on it.
     */
    var drmPending: Pair<Boolean, String> = Pair(false, "")
        set(value) {
            field = value
            if (value.first) pendingDrmAction?.let {
                pendingDrmAction = null
                it()
            }
        }
    var drmConfig: DrmConfig? = null
    @JvmField var drmSession: QnetSessionManager? = null
    @JvmField var countDownTimer: CountDownTimer? = null
    private var pendingDrmAction: (() -> Unit)? = null
    val isDrmReady: Boolean get() = drmPending.first

    // ---- right panel / outro ----
    var isRightPanelShowing = false
    var isOutroPanelShowing = false
    var isOutroSubWidgetShowing = false
    var isGestureTutorialDismissed = false
    var isDetailShowing = false
    var idMovie: String = ""
    var slugMovie: String? = null
    var isFetchDetailFail = false
    /** Fragments of the activity keyed by content id (intro screens kept alive behind the player). */
    val viewModelMap = HashMap<String, ViewModel>()

    // ---- video indexing (TalriLin): products and brands tagged in the video ----
    var indexingBarTag = TalriLinBarTag()
    @JvmField var indexingVideoData: IndexingVideoData? = null
    /** Brand object ids of the scene on screen, waiting to be put on the indexing bar. */
    val pendingTags = ArrayList<String>()
    val brandObjectsLiveData = MutableLiveData<List<IndexingVideoObject>>()
    /** Every brand object of the video, kept while brandObjectsLiveData is narrowed to a scene. */
    val brandFilteredLiveData = MutableLiveData<List<IndexingVideoObject>>()
    /** The products of one brand (filterProductsByBrand). */
    val filteredObjectsLiveData = MutableLiveData<List<IndexingVideoObject>>()
    val featuredObjectsLiveData = MutableLiveData<List<IndexingVideoObject>>()
    val productObjectsLiveData = MutableLiveData<List<IndexingVideoObject>>()
    /** A phone consultation was booked (ResultStatusHandler); the product page shows it once. */
    val hasBrandsLiveData = app.ui.SingleLiveEvent<Boolean>()
    /** A phone consultation request failed (ResultStatusHandler); the product page shows the error once. */
    val hasProductsLiveData = app.ui.SingleLiveEvent<Boolean>()

    // ---- report ----
    val reportItemsLiveData = MutableLiveData<List<ReportItem>>()
    val selectedReportItemsLiveData = MutableLiveData<List<ReportItem>>()
    val selectedReportCodes = ArrayList<String>()
    val selectedReportIds = ArrayList<String>()
    var reportSessionId: String = ""
    /** The playback position (seconds) at which the report panel was opened. */
    var playbackPosition: Long = 0L

    init {
        // The speeds the player offers; normal speed is selected at start.
        speedsLiveData.value = arrayListOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
            .mapTo(ArrayList()) { PlayerSpeed("${it}x", it, it == 1f) }
    }

    /** DRM (qnet/hbo) session callbacks: the play URL is published once the session is ready. */
    val qnetListener: QnetListener = object : QnetListener {
        override fun onSessionReady(drmToken: String?, sessionId: String?, assetId: String) {
            drmConfig = DrmConfig(
                playerDetailsLiveData.value?.drmServiceName ?: "qnet",
                "",
                "",
                drmToken.orEmpty(),
                sessionId.orEmpty(),
                assetId,
                "vod"
            )
            playUrlLiveData.value = resolvePlayUrl()
        }

        override fun onPingSuccess(token: String?, sessionId: String, operatorId: String) {
            eventLiveData.value = EventProperties().apply {
                eventName = "ui/player/qnet_ping_interval"
                params["token"] = token
                params["sessionId"] = sessionId
                params["operatorId"] = operatorId
            }
        }

        override fun onSessionFailed() {
            eventLiveData.value = EventProperties().apply { eventName = "ui/show_error_player" }
        }

        override fun onRetryPrompt(extend: Boolean) {
            eventLiveData.value = EventProperties().apply {
                eventName = if (extend) "ui/player/qnet_close_player" else "ui/show_error_player"
            }
        }
    }

    // ---------------------------------------------------------------- loading

    /** Details of the content (title, poster, trial duration, default episode). */
    fun loadDetails(contentId: String) {
        if (contentId.isEmpty()) return
        addDisposable(
            api.fetchContentDetail(contentId).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    isFetchDetailFail = false
                    result.data?.let {
                        detailsLiveData.value = it
                        // TVOD titles (content, season, episode) carry their rental info.
                        if (it.type in 2..4) loadBilling(it.id, it.type)
                    }
                } else if (result.status == Result.Status.ERROR) {
                    isFetchDetailFail = true
                }
            }
        )
    }

    /** Recommended and related titles of the content. */
    fun loadRelatedItem(contentId: String) {
        if (contentId.isEmpty()) return
        addDisposable(
            api.fetchRelated(contentId, 30).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    relatedLiveData.value = result.data?.items
                }
            }
        )
    }

    /**
     * Details of the episode being played, then its playable data (link play, tracks, DRM). The
     * episode list of the content is refreshed alongside.
     */
    fun loadEpisodeDetails(contentId: String, episodeId: String) {
        val playId = episodeId.ifEmpty { contentId }
        if (playId.isEmpty()) return
        addDisposable(
            api.fetchContentDetail(playId).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val details = result.data ?: return@subscribeWithResult
                    // Kid profiles get the "not for kid" dialog instead of the episode.
                    if (!details.allowsKid && preferenceStorage.isKidsMode()) {
                        eventLiveData.value = EventProperties().apply {
                            eventName = "global_event/display_dialog_content_not_for_kid"
                        }
                        return@subscribeWithResult
                    }
                    playerDetailsLiveData.value = details
                    loadPlayable(contentId, playId)
                } else if (result.status == Result.Status.ERROR) {
                    isFetchDetailFail = true
                    eventLiveData.value = EventProperties().apply {
                        eventName = "ui/show_error_player"
                        params["ErrorType"] = "API_DETAIL"
                    }
                }
            }
        )
        if (contentId.isNotEmpty()) {
            addDisposable(
                api.fetchEpisodes(contentId = contentId, itemsPerPage = 100, page = 0)
                    .applyIoMainSchedulers()
                    .subscribeWithResult { EpisodeListResultHandler(this)(it) }
            )
        }
    }

    private fun loadPlayable(contentId: String, episodeId: String) {
        addDisposable(
            api.fetchPlayableContent(contentId, episodeId, APP_VERSION).applyIoMainSchedulers()
                .subscribeWithResult(PlayableResultHandler(this, episodeId))
        )
    }

    /** TVOD rental of the content (type 2 content, 3 season, 4 episode); null when none. */
    private fun loadBilling(contentId: String, type: Int) {
        addDisposable(
            contentRepository.fetchBilling(contentId, type).applyIoMainSchedulers()
                .subscribeWithResult { PlaybackResultForwarder(this)(it) }
        )
    }

    /**
     * Resolves which episode to play for [contentId] (the given one, else the first of the list)
     * and hands both ids to [then].
     */
    fun fetchDetailsThen(contentId: String, episodeId: String?, then: (String, String?) -> Unit) {
        if (!episodeId.isNullOrEmpty()) {
            then(contentId, episodeId)
            return
        }
        addDisposable(
            api.fetchEpisodes(contentId = contentId, itemsPerPage = 100, page = 0)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    val first = result.data?.items?.firstOrNull()
                    then(contentId, first?.id)
                }
        )
    }

    /** Plays another episode (or content): resets the per-episode state and loads it. */
    fun switchEpisode(contentId: String, episodeId: String?, onSwitched: (() -> Unit)? = null) {
        resetPlaybackState()
        clearTalriLin()
        currentContentId = contentId
        currentEpisodeId = episodeId.orEmpty()
        idMovie = contentId
        slugMovie = episodeId
        loadDetails(contentId)
        loadEpisodeDetails(contentId, currentEpisodeId)
        onSwitched?.invoke()
    }

    /** First load of the screen: the content (and episode) named by the arguments, else the series' first episode. */
    fun getDetailContent(contentId: String, episodeId: String) {
        isEpisodeMode = false
        if (reportItemsLiveData.value.isNullOrEmpty()) loadReportItems()
        // A series opened without an episode plays its first one, so the next episode follows it.
        fetchDetailsThen(contentId, episodeId, ContentSelectionHandler(this))
    }

    /**
     * Content opened from a related video: a fresh DRM session is bound (the previous one is
     * released) before the content loads.
     */
    fun bindDrmSessionAndLoadContent(contentId: String, episodeId: String) {
        drmSession?.release()
        drmSession = QnetSessionManager(getDisposables(), api, qnetListener)
        getDetailContent(contentId, episodeId)
    }

    /** The episode after the current one in the list, if any. */
    fun getNextEpisode(): Item? {
        val items = episodesLiveData.value ?: return null
        val index = items.indexOfFirst { it.id == currentEpisodeId }
        return if (index >= 0) items.getOrNull(index + 1) else null
    }

    /** Switches to the next episode and tells [onNext] which one. */
    fun playNextEpisode(onNext: (Item) -> Unit) {
        val next = getNextEpisode() ?: return
        switchEpisode(next.groupId.ifEmpty { currentContentId }, next.id)
        onNext(next)
    }

    // ---------------------------------------------------------------- link play

    /** Counts one more play attempt and resolves the URL to play again. */
    fun incrementRetryAndResolve(): String? {
        retryCount++
        return resolvePlayUrl()
    }

    /**
     * The URL to play for the current attempt: DASH first, then HLS, walking through the backups as
     * retryCount grows.
     */
    fun resolvePlayUrl(): String? {
        val data = playableDataLiveData.value ?: playableLiveData.value ?: return null
        val h264 = (data.newFormatLinkPlay ?: data.linkPlay)?.h264
        val candidates = listOf(
            "dash" to h264?.dash, "dash" to h264?.dashBackup1, "dash" to h264?.dashBackup2,
            "hls" to h264?.hls, "hls" to h264?.hlsBackup1, "hls" to h264?.hlsBackup2,
            "hls" to data.url
        ).filter { !it.second.isNullOrEmpty() }
        val picked = candidates.getOrNull(retryCount.coerceAtMost(candidates.size - 1)) ?: return null
        lastPlayType = picked.first
        return picked.second
    }

    /** Clears the per-attempt state before a new content or a fresh retry chain. */
    fun resetPlaybackState() {
        retryCount = 0
        currentSource = ""
        lastPlayType = ""
        trackedDuration = 0L
        drmPending = Pair(false, "")
    }

    /**
     * For a DRM title (qnet/hbo), a DRM session is started and the play URL follows from
     * qnetListener; other titles get the URL at once.
     */
    fun handleDrmLicense(data: PlayableData, videoId: String) {
        val drmService = playerDetailsLiveData.value?.drmServiceName.orEmpty()
        isDrmContent = drmService.isNotEmpty()
        if (drmService == "qnet" || drmService == "hbo") {
            drmPending = Pair(false, videoId)
            val session = drmSession ?: QnetSessionManager(getDisposables(), api, qnetListener).also { drmSession = it }
            session.fetchSession(data.contentId ?: currentContentId, videoId, null)
        } else {
            playUrlLiveData.value = resolvePlayUrl()
        }
    }

    /** Runs [action] now if the stream has loaded, else once it loads. */
    fun runWhenDrmReady(action: () -> Unit) {
        if (isDrmReady) action() else pendingDrmAction = action
    }

    /** Takes over the DRM session that a cast receiver was using. */
    fun applyQnetCast(session: String?, token: String?) {
        val manager = drmSession ?: QnetSessionManager(getDisposables(), api, qnetListener).also { drmSession = it }
        manager.startSession(token, session, "")
    }

    /**
     * Video qualities offered by the player, narrowest first, as the remote config lists them
     * (key "video_profiles", a JSON array of PlayerProfile); the first is selected.
     */
    fun buildVideoProfiles(data: PlayableData): List<PlayerProfile> {
        val json = remoteConfigs.getString("video_profiles")
        val profiles = runCatching {
            com.google.gson.Gson().fromJson(json, Array<PlayerProfile>::class.java)?.toList()
        }.getOrNull().orEmpty().sortedWith(app.player.vod.PlayerProfileWidthComparator())
        profiles.firstOrNull()?.selected = true
        return profiles
    }

    /** Audio tracks; the default one (else the first) is selected. */
    fun buildAudioList(data: PlayableData): List<Audio> {
        val audios = data.audios ?: emptyList()
        if (audios.none { it.isSelected }) {
            (audios.firstOrNull { it.isDefault == 1 } ?: audios.firstOrNull())?.isSelected = true
        }
        return audios
    }

    /** Subtitle tracks; the default one is selected. */
    fun buildSubtitleList(data: PlayableData): List<Subtitle> {
        val subtitles = data.subtitles ?: emptyList()
        if (subtitles.none { it.isSelected }) {
            subtitles.firstOrNull { it.isDefault == 1 }?.isSelected = true
        }
        return subtitles
    }

    /** Marks [speed] as the chosen playback speed; the player observes the list. */
    fun selectSpeed(speed: PlayerSpeed) {
        speedsLiveData.value = speedsLiveData.value?.mapTo(ArrayList()) { it.copy().apply { selected = it.value == speed.value } }
    }

    /** Marks [profile] as the chosen video quality; the player applies the selected one. */
    fun selectProfile(profile: PlayerProfile) {
        profilesLiveData.value = profilesLiveData.value?.map { it.copy().apply { selected = it.name == profile.name } }
    }

    /** Marks [audio] as the chosen audio track; the player observes the list. */
    fun selectAudio(audio: Audio) {
        audiosLiveData.value = audiosLiveData.value?.onEach { it.isSelected = it === audio }
    }

    /** Marks [subtitle] as the chosen subtitle; the player observes the list. */
    fun selectSubtitle(subtitle: Subtitle) {
        subtitlesLiveData.value = subtitlesLiveData.value?.onEach { it.isSelected = it === subtitle }
    }

    // ---------------------------------------------------------------- paywall / trial

    /** True once the warning tag was rolled back from its motion end state. */
    fun isFromMotionEnd(): Boolean = warningTagMotionEnded

    /** The title is an SVOD title with a trial duration (played as "svod_trial"). */
    fun isDetailsDurationSet(): Boolean = (playerDetailsLiveData.value?.trialDuration ?: 0L) > 0L

    /** The link play grants a limited trial of a VIP title. */
    fun hasTrialDuration(): Boolean = (playableDataLiveData.value?.trialDuration ?: 0L) > 0L

    /** Trial playback is allowed: a trial is granted and the user is not VIP yet. */
    fun canPlayTrial(): Boolean = hasTrialDuration() && !preferenceStorage.isVipUser()

    fun isTrial(): Boolean = playableDataLiveData.value?.isTrial == true || isDetailsDurationSet()

    /** Only a preview of the title may be played (free preview of VIP content). */
    fun isFreePreview(): Boolean = (playableDataLiveData.value?.previewDuration ?: 0L) > 0L

    fun isPreviewLimited(): Boolean = isFreePreview() && !preferenceStorage.isVipUser()

    /**
     * The user may play the title fully (logged in and the link play answered 206, as the intro and session-play
     * checks read it) and no episode follows it: the player hides Next and ends on the end screen's suggestion.
     * An episode with a next one shows Next and ends in the outro that plays it (checkOuttro, prepareAndPlay).
     */
    fun isAccessible(): Boolean =
        !preferenceStorage.isGuestUser() && (playableDataLiveData.value?.statusCode ?: 206) == 206 && getNextEpisode() == null

    fun hasPlayableSources(): Boolean = !playableDataLiveData.value?.ads.isNullOrEmpty()

    fun hasAds(): Boolean = hasPlayableSources() && !preferenceStorage.isVipUser()

    /** A dialog key as the remote config names it, else the key itself. */
    fun resolveDialogType(key: String): String = remoteConfigs.getString(key).ifEmpty { key }

    /** Asks the screen to show the dialog of [dialogType] (payment, login, report thank-you...). */
    @JvmOverloads
    fun showDialogForPackage(
        dialogType: String,
        packageId: Int? = null,
        contentId: String? = null,
        sequenceId: String? = null
    ) {
        eventLiveData.value = EventProperties().apply {
            eventName = "ui/show_dialog"
            params["dialog_type"] = dialogType
            params["package_id"] = packageId
            params["contentId"] = contentId
            params["sequenceId"] = sequenceId
        }
    }

    fun hideOverlay() {
        isOverlayViewShow.value = false
        eventLiveData.value = EventProperties().apply { eventName = "ui/player/hide_overlay" }
    }

    /** New player details arrived: the failed-fetch flag and the retry chain start over. */
    fun onDetailsLoaded() {
        isFetchDetailFail = false
        retryCount = 0
    }

    fun dismissDialog() {
        eventLiveData.value = EventProperties().apply { eventName = "ui/dismiss_dialog" }
    }

    /** Plays the next episode when there is one; false when the list has none. */
    fun playNextEpisodeIfAvailable(): Boolean {
        if (getNextEpisode() == null) return false
        playNextEpisode { }
        return true
    }

    fun sendEvent(properties: EventProperties) {
        eventLiveData.value = properties
    }

    // ---------------------------------------------------------------- titles

    /** The title to show: "show name - episode title" for episodes, else the title. */
    fun getTitleText(isProfileB: Boolean, isLandscape: Boolean): String {
        val details = playerDetailsLiveData.value ?: return ""
        val show = detailsLiveData.value?.title.orEmpty()
        return if (details.type == 4 && show.isNotEmpty() && (isLandscape || !isProfileB)) {
            "$show - ${details.title}"
        } else {
            details.title
        }
    }

    fun getContentTitle(isProfileB: Boolean, isLandscape: Boolean): String = getTitleText(isProfileB, isLandscape)

    fun getContentName(isProfileB: Boolean, isLandscape: Boolean): String = getTitleText(isProfileB, isLandscape)

    // ---------------------------------------------------------------- sessions / tracking

    /** Opens a concurrent-screen play session; the token is stored by SessionPlayResultHandler. */
    fun initSessionPlay(titleId: String, episodeId: String, movieId: String, titleName: String, sessionId: String) {
        addDisposable(
            api.initSessionPlay(
                InitSessionPlayReq(preferenceStorage.userName, titleId, episodeId, movieId, titleName, sessionId)
            ).applyIoMainSchedulers().subscribeWithResult { SessionPlayResultHandler(this)(it) }
        )
    }

    /** Saves the chosen audio track and subtitle as the user's own (POST personal/audio-subtitle). */
    fun savePersonalAudioSubtitle() {
        val audio = audiosLiveData.value?.firstOrNull { it.isSelected }?.codeName.orEmpty()
        val subtitle = subtitlesLiveData.value?.firstOrNull { it.isSelected }?.codeName.orEmpty()
        addDisposable(api.savePersonalAudioSubtitle(audio, subtitle).applyIoMainSchedulers().subscribeWithResult { })
    }

    fun trackWatchSession(session: WatchSession) {
        lastReportTime = System.currentTimeMillis()
        addDisposable(api.trackWatch(session).applyIoMainSchedulers().subscribeWithResult {
            if (it.status == Result.Status.SUCCESS) trackingWatchLiveData.value = it.data
        })
    }

    /** Forgets the last reported watch, so the next progress starts a new one. */
    fun clearLastWatched() {
        lastReportTime = 0L
    }

    fun cancelTimer() {
        cancelCountDown()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /** The session number in a CDN stats URL, e.g. ".../session/123/..." gives "123". */
    fun extractSessionNumber(url: String): String =
        Regex("session[/=]([^/&?]+)").find(url)?.groupValues?.get(1).orEmpty()

    /**
     * Times one read-only request to the content server and tracks it for the stream session
     * [sessionNumber] ("cdn_response_time").
     */
    fun measureServerLatency(sessionNumber: String) {
        val start = System.currentTimeMillis()
        addDisposable(
            api.fetchContentDetail(currentContentId).applyIoMainSchedulers()
                .subscribeWithResult { CdnLatencyTracker(start, this, sessionNumber)(it) }
        )
    }

    // ---------------------------------------------------------------- report

    fun loadReportItems() {
        addDisposable(
            api.fetchReportTypes().applyIoMainSchedulers().subscribeWithResult { ResultLiveDataForwarder(this)(it) }
        )
    }

    /** A report reason ticked or unticked (the list's adapter has set its isChecked already). */
    fun toggleReportItem(item: ReportItem) {
        if (item.isChecked) selectedReportIds.add(item.id) else selectedReportIds.remove(item.id)
        if (item.isChecked) selectedReportCodes.add(item.title) else selectedReportCodes.remove(item.title)
        selectedReportItemsLiveData.value = reportItemsLiveData.value?.filter { it.isChecked }
    }

    /** Sends the chosen report types and the typed text for the episode, then [onSent]. */
    fun sendPlaybackReport(onSent: () -> Unit) {
        val body = com.google.gson.JsonObject().apply {
            add("report_ids", com.google.gson.Gson().toJsonTree(selectedReportIds))
            addProperty("message", reportSessionId)
        }.toString()
        addDisposable(
            api.reportContent(currentEpisodeId.ifEmpty { currentContentId }, body).applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        selectedReportIds.clear()
                        selectedReportCodes.clear()
                        reportSessionId = ""
                        onSent()
                    }
                }
        )
    }

    // ---------------------------------------------------------------- video indexing

    fun isTalriLinEnabled(): Boolean = playerDetailsLiveData.value?.hasObjectDetection == true

    fun loadTalriLin(episodeId: String, page: Int) {
        addDisposable(
            api.fetchContentBoxes(episodeId, page, 100).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    indexingVideoData = result.data?.result
                    filterBrandObjects()
                    filterProductObjects()
                }
            }
        )
    }

    fun clearTalriLin() {
        indexingVideoData = null
        indexingBarTag = TalriLinBarTag()
        brandObjectsLiveData.value = emptyList()
        productObjectsLiveData.value = emptyList()
        featuredObjectsLiveData.value = emptyList()
    }

    fun getTalriLinItems(): List<IndexingVideoItem> = indexingVideoData?.items ?: emptyList()

    private fun objectsOfType(type: String): List<IndexingVideoObject> =
        indexingVideoData?.meta?.objects.orEmpty().filter { it.type == type }

    fun filterBrandObjects() {
        val brands = objectsOfType("brand")
        brandObjectsLiveData.value = brands
        brandFilteredLiveData.value = brands
        // Featured: the brands that appear in the tagged scenes of this video.
        val shown = getTalriLinItems().map { it.objectId }.toSet()
        featuredObjectsLiveData.value = brands.filter { it.id in shown }
    }

    fun filterProductObjects() {
        val products = objectsOfType("product")
        productObjectsLiveData.value = products
    }

    /** The tagged scenes that show a brand. */
    fun getBrandIndexingItems(): List<IndexingVideoItem> = getTalriLinItems().filter { it.type == "brand" }

    /** The brand toast of [objectId] was shown; its scenes will not toast again. */
    fun markBrandItemsAsDisplayed(objectId: String?) {
        getBrandIndexingItems().filter { it.objectId == objectId }.forEach { it._isDisplayedToastBranding = true }
    }

    /** Narrows the scene list to the objects tagged on screen ([ids]). */
    fun filterBrandsByIds(ids: List<String>) {
        brandObjectsLiveData.value = indexingVideoData?.meta?.objects.orEmpty().filter { it.id in ids }
    }

    /** The products of the brand [brandId]. */
    fun filterProductsByBrand(brandId: String) {
        filteredObjectsLiveData.value = objectsOfType("product").filter { it.props?.brand?.id == brandId }
    }

    fun getProductItems(): List<IndexingVideoItem> = getTalriLinItems().filter { it.type == "product" }

    /** The product boxes on screen at each whole second of the video (a box covers startAt..endAt). */
    fun predBoxesByIndex(): Map<Int, List<PredBoxe>> {
        val boxes = HashMap<Int, MutableList<PredBoxe>>()
        getProductItems().flatMap { it.predBoxes.orEmpty() }.forEach { box ->
            for (second in box.startAt.toInt()..box.endAt.toInt()) {
                boxes.getOrPut(second) { ArrayList() }.add(box)
            }
        }
        return boxes
    }

    override fun onCleared() {
        drmSession?.release()
        cancelCountDown()
        super.onCleared()
    }

    companion object {
        const val APP_VERSION = "30.5.8"
    }
}

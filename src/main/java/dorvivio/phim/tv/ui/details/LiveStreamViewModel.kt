/*
 * Drives a live-stream detail and player screen. It loads an event's detail, picks a dialog,
 * payment check or access check from the detail's live state and permission code, and sends the
 * results to the UI through LiveData and single-shot events. Network calls are Rx streams moved to
 * IO and back to the main thread, and most of them are registered with addDisposable. Play URLs
 * come from a format chain kept in currentStreamFormat: loadDetail resets it, getPlayUrl and
 * resolvePlayUrl advance it, and getCurrentPlayUrl reads it without moving it. Favorites, terms,
 * watch tracking, session end and live comments are separate request paths, each posting to its
 * own LiveData.
 */
package dorvivio.phim.tv.ui.details

import android.os.Build
import android.os.CountDownTimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.Gson

import app.prefs.AppPreferences

import app.billing2.BillingDataSourceHolder
import app.billing2.TvodBillingRepository

import app.common.ErrorParser
import app.common2.DisposableViewModel

import api.ApiClient2
import api.LiveCommentApi
import api.ZaltevanQuizApi
import api.DorviVioApi

import app.billing3.PopupFormatter as PopupTypeResolver
import app.remoteconfig.CacheHolder

import app.details.actions.LiveCommentFetchHandler as LiveCommentHandler
import app.details.actions.LiveStreamCommands
import app.details.actions.LiveStreamSuccessHandler
import app.details.actions.RetryRequestFunction
import livestream.SubscribedContentHandler

import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.ui.subscribeWrapper

import dorvivio.phim.tv.shared.const_.LivestreamMode
import dorvivio.phim.tv.shared.const_.LivestreamState
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.comment.CommentLive
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.livestream.LiveStreamMetaData
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponse
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.models.user.BaseResp

import premiere.PremiereRepository

import app.dialog.LoginStatus

import retrofit2.HttpException

import payment.ApiResult

import app.tornetro.TvodContentSource as ContentRepository

import app.util2.ifEmpty

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref.IntRef


/**
 * In the shown code, premiereRepository supplies the tooltip preferences and liveStreamRepository
 * supplies the TVOD billing source. contentRepository and paymentRepository serve the payment
 * check for ended events, and preferenceStorage holds login, profile, device and session data. The
 * methods marked override implement LiveStreamCommands.
 */
open class LiveStreamViewModel(
    val preferenceStorage: AppPreferences,
    val premiereRepository: PremiereRepository,
    val liveStreamRepository: TvodBillingRepository,
    val trailerRepository: TvodBillingRepository,
    val linkRepository: BillingDataSourceHolder,
    val paymentRepository: TvodBillingRepository,
    val contentRepository: ContentRepository,
) : DisposableViewModel(), LiveStreamCommands {

    // =========================================================================
    // InternalVars
    // =========================================================================
    private var isRefreshing = false
    var lastUpdateTime: Long = 0L
    var loadDisposable: Disposable? = null
    private var sessionDisposable: Disposable? = null
    private var watchDisposable: Disposable? = null
    var playerProps: PlayerProps? = null
    private var useH265: Boolean = false
    /**
     * Cancelled and cleared by clearCountdown, which clearSession also calls.
     */
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var hasPendingLoad: Boolean = false
    var isPaused: Boolean = false
        private set

    /**
     * Starts as LIVESTREAM. loadDetail switches it to LIVESTREAM_END when the detail is neither
     * live nor coming soon, and only setLiveStreamType changes it after that, so later loadDetail
     * calls keep taking the ended branch.
     */
    var liveStreamType: LivestreamState = LivestreamState.LIVESTREAM
        private set
    /**
     * Set by loadDetail from the fetched detail's id.
     */
    var currentContentId: String = ""
    /**
     * Type of the dialog last requested through showDialog; an empty string means none, which is
     * what dismissDialog restores.
     */
    private var currentDialogType: String = ""

    var isFirstLoad: Boolean = false
    val pausedState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Carries UI requests named by eventName (show_dialog, dismiss_dialog, show_toast,
     * require_login) plus anything passed to sendEvent; all of them are posted, so callers may be
     * on any thread.
     */
    val dialogEvents: SingleLiveEvent<EventProperties> = SingleLiveEvent()
    /**
     * Receives every trackEvent call through postValue.
     */
    val trackingEvents: SingleLiveEvent<EventProperties> = SingleLiveEvent()
    /** Player commands and notices (resume, pause, permission) for the live player; see onEvent. */
    val warningEvents: SingleLiveEvent<EventProperties> = SingleLiveEvent()

    /** The refresh timer the detail screen runs while it shows this stream. */
    var refreshDisposable: Disposable? = null
    @JvmField val liveStreamDetail: MutableLiveData<DetailLiveStream> = MutableLiveData()
    val liveStreamDetailEvents: SingleLiveEvent<DetailLiveStream> = SingleLiveEvent()
    val isFavorite: MutableLiveData<Boolean> = MutableLiveData()

    val commentLive: MutableLiveData<CommentLive> = MutableLiveData()
    val trackingWatch: MutableLiveData<TrackingWatch> = MutableLiveData()
    val termsDetailEvents: SingleLiveEvent<TermConditionResponseDetail> = SingleLiveEvent()
    val showPremiumDialog: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val showTermsEvents: SingleLiveEvent<TermConditionResponseDetail> = SingleLiveEvent()
    val termsContentEvents: SingleLiveEvent<TermConditionResponseDetail> = SingleLiveEvent()
    val loginRequiredEvents: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Starts false and is set to true only by verifyDevice, when the comment post fails with HTTP
     * 400 and error code 1001.
     */
    val isVipRequired: MutableLiveData<Boolean> = MutableLiveData(false)
    val billingEvents: SingleLiveEvent<ApiResult> = SingleLiveEvent()
    /**
     * billingState and billingStateLive are read-only views of billingEvents and billing; the
     * private billingStateMutable gets the same value as billing in checkPlaybackAccess.
     */
    val billingState: LiveData<ApiResult> = billingEvents

    @JvmField val billing: SingleLiveEvent<TVODBilling> = SingleLiveEvent()
    val billingStateLive: LiveData<TVODBilling> = billing
    private val billingStateMutable: MutableLiveData<TVODBilling> = MutableLiveData()

    val playUrlEvents: SingleLiveEvent<String?> = SingleLiveEvent()
    val livePlaybackEvents: SingleLiveEvent<LiveStreamMetaData?> = SingleLiveEvent()
    val upgradeEvents: SingleLiveEvent<TVODBilling> = SingleLiveEvent()
    var retryCount: Int = 5
    var isFirstPlay: Boolean = true
    var handleState: LoginStatus = LoginStatus.NOT_HANDLE
        private set

    /**
     * Position in the play-format chain: empty before the first selectStreamFormat after
     * loadDetail, then one of the dash or hls names, and finally "invalid", which every later step
     * keeps.
     */
    var currentStreamFormat = ""
        private set
    /**
     * Each view model builds its own API clients with the default headers when it is constructed.
     */
    val liveStreamApi: DorviVioApi =
        ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    val liveVoteApi: LiveCommentApi =
        ApiClient2.createWithDefaultHeaders(LiveCommentApi::class.java)

    val termsApi: ZaltevanQuizApi =
        ApiClient2.createWithDefaultHeaders(ZaltevanQuizApi::class.java)

    var onPremiereEnd: () -> Unit = {}
    var onAdEnd: () -> Unit = {}
    var onTrailerEnd: () -> Unit = {}

    // State of the player screen that outlives its views
    val detailLiveStreamId: MutableLiveData<String> = MutableLiveData()
    val detailLiveStreamName: MutableLiveData<String> = MutableLiveData()
    val playingItemName: MutableLiveData<String> = MutableLiveData()
    val commentChatEvents: SingleLiveEvent<Any?> = SingleLiveEvent()
    var isCommentFullscreen: Boolean = false
    var isWarningShown: Boolean = false
    var isBackToGameVisible: Boolean = false
    var onExitBeforeStarted: () -> Unit = {}

    /**
     * Drops only the cached PlayerProps; the format chain and the play URL events stay as they
     * are.
     */
    fun resetPlayer() {
        playerProps = null
    }

    /** Posts the next play URL of the format chain; an empty one once the chain is "invalid". */
    fun retryPlay() {
        // Uses setValue, so it must run on the main thread; repeated retries walk the chain toward
        // "invalid".
        playUrlEvents.setValue(getPlayUrl())
    }

    // =========================================================================
    // SessionPlayResp
    // =========================================================================
    val sessionPlayEvents: SingleLiveEvent<BaseResp<SessionPlayResp>> = SingleLiveEvent()

    /**
     * Works on the model passed in rather than on this instance. A logged-out user gets false at
     * once with no request, and a null stream with a logged-in user does nothing. Otherwise a
     * one-id list is sent as list_id and SubscribedContentHandler handles the reply.
     */
    fun loadFavoriteStatus(model: LiveStreamViewModel, stream: DetailLiveStream?) {
        if (!model.preferenceStorage.isLoggedIn()) {
            model.isFavorite.setValue(false)
            return
        }

        val eventIds = arrayListOf<String>()
        if (stream != null) {
            eventIds.add(stream.id)

            val params = hashMapOf("list_id" to eventIds)

            model.addDisposable(
                model.liveStreamApi.fetchSubscribedContent(params)
                    .applyIoMainSchedulers()
                    .subscribeWithResult(SubscribedContentHandler(stream, model))
            )
        }
    }

    /**
     * Sends the action as a string. The premium dialog opens only when the request succeeds, the
     * returned status is 0 and the action was 1; errors and other outcomes change nothing.
     */
    override fun checkTermsAccepted(contentId: String, action: Int) {
        addDisposable(
            termsApi.postTermConditions(contentId, action.toString())
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status == Result.Status.SUCCESS) {
                        if (response.data?.status == 0 && action == 1) {
                            showPremiumDialog.setValue(true)
                        }
                    }
                }
        )
    }

    override fun trackEvent(properties: EventProperties) {
        trackingEvents.postValue(properties)
    }

    fun startWatchTracking(session: WatchSession) {
        // The previous tracking subscription goes to removeDisposable first, so watchDisposable
        // always refers to the latest request. Only a successful reply reaches trackingWatch.
        watchDisposable?.let { removeDisposable(it) }
        val disposable = liveStreamApi.trackWatch(session)
            .applyIoMainSchedulers()
            .subscribeWithResult { response ->
                if (response.status == Result.Status.SUCCESS) {
                    trackingWatch.postValue(response.data)
                }
            }
        addDisposable(disposable)
        watchDisposable = disposable
    }

    override fun dismissDialog() {
        // Clearing the type lets showDialog post the same dialog again later.
        currentDialogType = ""
        dialogEvents.postValue(EventProperties().apply { eventName = "ui/dismiss_dialog" })
    }

    fun onEvent(properties: EventProperties) {
        warningEvents.setValue(properties)
    }

    override fun sendEvent(properties: EventProperties) {
        dialogEvents.postValue(properties)
    }

    override fun showDialog(dialogType: String) {
        // Repeated requests for the same type are dropped until dismissDialog or a different type
        // resets currentDialogType; for example showDialog(A), showDialog(A), showDialog(B) posts
        // A and then B.
        if (currentDialogType != dialogType) {
            currentDialogType = dialogType
            dialogEvents.postValue(EventProperties().apply {
                eventName = "ui/show_dialog"
                params["dialog_type"] = dialogType
            })
        }
    }

    override fun showToast(message: String?) {
        dialogEvents.postValue(EventProperties().apply {
            eventName = "ui/show_toast"
            // A null message posts the toast without a message parameter, as addToFavorite does.
            message?.let { params["message"] = it }
        })
    }

    override fun requireLogin(actionFrom: String?) {
        // Logged-in users get no event; actionFrom is passed on even when it is null.
        if (preferenceStorage.isLoggedIn()) return
        dialogEvents.postValue(EventProperties().apply {
            eventName = "ui/require_login"
            params["action_from"] = actionFrom
        })
    }

    override fun refreshPlayUrl() {
        // Marks the loaded detail live and not coming soon by changing its fields in place, which
        // does not notify liveStreamDetail observers. It then posts the link of the format already
        // chosen without advancing the chain. That URL is null when there is no detail, no
        // playLinks or no format chosen yet.
        liveStreamDetail.value?.isLive = 1
        liveStreamDetail.value?.isComingSoon = 0
        playUrlEvents.setValue(getCurrentPlayUrl())
    }

    override fun setPaused(paused: Boolean) {
        isPaused = paused
        // Keeps the field and the LiveData in step; setValue requires the main thread.
        pausedState.setValue(paused)
    }

    fun setHandleState(status: LoginStatus) {
        handleState = status
    }

    /** Picks the next stream format to try; later calls step through the backup links. */
    fun selectStreamFormat(play: NewFormatLinkPlay) {
        // H.265 is used only when the device reports at least one H.265 decoder, the stored
        // preference allows it and the h265 DASH link is non-empty. It is recomputed on every call
        // and read again by getStreamType.
        val decoders = MediaCodecUtil.getDecoderInfos(MimeTypes.VIDEO_H265, false, false)
        useH265 = decoders.isNotEmpty() && preferenceStorage.deviceSupportH265 &&
                play.h265?.dash?.isNotEmpty() == true

        currentStreamFormat =
            if (currentStreamFormat.isEmpty()) {
                // The first call after a reset takes the first non-empty link in this order; for
                // example, when only h264 hls is non-empty the result is hls264.
                when {
                    useH265 -> "dash265"
                    play.h264?.dash?.isNotEmpty() == true -> "dash264"
                    play.h264?.dashBackup1?.isNotEmpty() == true -> "dash264_backup_1"
                    play.h264?.dashBackup2?.isNotEmpty() == true -> "dash264_backup_2"
                    play.h264?.hls?.isNotEmpty() == true -> "hls264"
                    play.h264?.hlsBackup1?.isNotEmpty() == true -> "hls264_backup_1"
                    play.h264?.hlsBackup2?.isNotEmpty() == true -> "hls264_backup_2"
                    else -> "invalid"
                }
            } else {
                // Later calls move one step along a fixed chain whether or not the next link
                // exists: dash265, dash264, dash264_backup_1, dash264_backup_2, then invalid; and
                // hls264, hls264_backup_1, hls264_backup_2, then invalid. The DASH path never
                // reaches HLS, and HLS formats are used only when the first pick lands on one.
                when (currentStreamFormat) {
                    "dash265" -> "dash264"
                    "dash264" -> "dash264_backup_1"
                    "dash264_backup_1" -> "dash264_backup_2"
                    "hls264" -> "hls264_backup_1"
                    "hls264_backup_1" -> "hls264_backup_2"
                    else -> "invalid"
                }
            }
    }

    fun setLiveStreamType(type: LivestreamState) {
        liveStreamType = type
    }

    // =========================================================================
    // Playback
    // =========================================================================

    fun checkPlaybackAccess(contentId: String) {
        // The IntRef is mutable state handed to RetryRequestFunction, which decides through
        // retryWhen whether a failed billing request is subscribed again.
        val retryState = IntRef()
        val repository = liveStreamRepository
        val source = repository.billingDataSource.getTvodBilling(contentId)
        val retryFunction = RetryRequestFunction(retryState, 0)
        source.retryWhen { retryFunction.apply(it) as io.reactivex.ObservableSource<*> }
            .applyIoMainSchedulers()
            .subscribeWrapper { wrapper ->
                if (wrapper is ResultWrapper.Success) {
                    // On success the favorite state is refreshed from the current detail and the
                    // billing result goes to both billing and billingStateMutable.
                    loadFavoriteStatus(this, liveStreamDetail.value)
                    billing.setValue(wrapper.data)
                    billingStateMutable.setValue(wrapper.data)
                } else if (wrapper is ResultWrapper.Error) {
                    // Errors are handled by the detail's permission code: 206 is ignored, 145
                    // stores the not-for-kid dialog event in CacheHolder, and any other code shows
                    // the payment expiry dialog only when the parsed error code is 106.
                    if (liveStreamDetail.value?.permission == 206) {
                        return@subscribeWrapper
                    }

                    if (liveStreamDetail.value?.permission == 145) {
                        CacheHolder.store(EventProperties().apply {
                            eventName = "global_event/display_dialog_content_not_for_kid"
                        })
                        return@subscribeWrapper
                    }

                    val error = ErrorParser.INSTANCE.parseError(wrapper)
                    if (error != null && error.error == 106) {
                        sendEvent(EventProperties().apply {
                            eventName = "ui/dialog/action_livestream_expiry_payment"
                        })
                    }
                }
            }
    }

    // =========================================================================
    // Favorite
    // =========================================================================

    fun toggleFavorite(contentId: String, extra: String?, action: Int) {
        // Action 1 adds without a toast and any other value removes; extra is not read.
        if (action == 1) addToFavorite(contentId, false) else removeFromFavorite(contentId)
    }

    override fun addToFavorite(id: String, showMessage: Boolean) {
        // Both favorite calls do nothing while logged out and send the device model, the user id
        // (empty if absent), the access token and the event id. isFavorite changes only on
        // success, so a failed call keeps the previous state.
        if (!preferenceStorage.isLoggedIn()) return
        addDisposable(
            liveStreamApi.subscribeContent(
                device = Build.MODEL,
                id = preferenceStorage.userId ?: "",
                token = preferenceStorage.accessToken,
                eventId = id
            ).applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status == Result.Status.SUCCESS) {
                        isFavorite.setValue(true)
                        if (showMessage) showToast(null)
                    }
                }
        )
    }

    override fun removeFromFavorite(id: String) {
        if (!preferenceStorage.isLoggedIn()) return
        addDisposable(
            liveStreamApi.unsubscribeContent(
                device = Build.MODEL,
                id = preferenceStorage.userId ?: "",
                token = preferenceStorage.accessToken,
                eventId = id
            ).applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status == Result.Status.SUCCESS) {
                        isFavorite.setValue(false)
                    }
                }
        )
    }

    fun isPremiereLocked(): Boolean {
        val repository = premiereRepository
        val paused = isPaused
        val state = liveStreamType
        // True only while playback is not paused, the state is LIVESTREAM_PREMIERE and the
        // premiere tooltip has not been marked shown; once markTooltipShown(LIVESTREAM_PREMIERE)
        // sets the stored flag, this stays false while that flag stays set.
        return !paused && state == LivestreamState.LIVESTREAM_PREMIERE && !repository.preferences.showTooltipPremiereLiveStream
    }

    fun markTooltipShown(tooltip: LivestreamMode) {
        val repository = premiereRepository
        // Each mode sets its own stored flag; other modes are ignored.
        when (tooltip) {
            LivestreamMode.LIVESTREAM_PREMIERE  -> repository.preferences.showTooltipPremiereLiveStream = true
            LivestreamMode.LIVESTREAM_FULLSCREEN -> repository.preferences.showTooltipFullscreenLiveStream = true
            LivestreamMode.LIVESTREAM_COMMENT   -> repository.preferences.showTooltipCommentLivestream = true
            else -> Unit
        }
    }

    fun clearCountdown() {
        // With no timer, or on a second call, this does nothing.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Reads the livestream banner id from the ads config JSON string.
     * Returns null if the config is missing or cannot be parsed.
     */
    override fun parseAdsConfig(config: String?): String? =
        config
            ?.let {
                try {
                    Gson().fromJson(it, ConfigOutStreamsAds::class.java)
                } catch (e: Exception) {
                    // Any exception thrown by Gson ends here; valid JSON without a banner id still
                    // gives null through the safe call below.
                    null
                }
            }
            ?.idLivestreamBanner

    /**
     * loadDetail passes the resolved string to showDialog as the dialog type.
     */
    fun getLocalizedMessage(key: String): String =
        PopupTypeResolver.resolvePopupType(preferenceStorage, key)

    override fun clearSession() {
        // No request is sent without a stored session token.
        if (preferenceStorage.sessionPlayToken.isEmpty()) return
        // The token becomes the request argument before it is cleared below, so the end call still
        // carries it; the reply is ignored.
        addDisposable(
            liveStreamApi.endSessionPlay(preferenceStorage.sessionPlayToken)
                .applyIoMainSchedulers()
                .subscribeWithResult { }
        )
        preferenceStorage.sessionPlayToken = ""
        // The countdown is cancelled and observers of sessionPlayEvents receive null through the
        // cast.
        clearCountdown()
        (sessionPlayEvents as MutableLiveData<BaseResp<SessionPlayResp>?>).setValue(null)
    }

    override fun loadDetail(eventId: String) {
        addDisposable(
            liveStreamApi.fetchLiveEventDetail(eventId)
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status != Result.Status.SUCCESS) return@subscribeWithResult

                    currentContentId = response.data?.id.toString()
                    // Resetting the format makes the next getPlayUrl start at the top of the chain
                    // for this detail.
                    currentStreamFormat = ""
                    // postValue applies the detail later on the main thread, so
                    // liveStreamDetail.value may still hold the previous detail for the rest of
                    // this callback.
                    liveStreamDetail.postValue(response.data)
                    liveStreamDetailEvents.postValue(response.data)
                    loadFavoriteStatus(this, response.data)

                    val stream = response.data
                    // An event that is neither coming soon nor live counts as ended.
                    if (stream != null && stream.isComingSoon == 0 && stream.isLive == 0) {
                        setLiveStreamType(LivestreamState.LIVESTREAM_END)
                    }

                    // For an ended event none of the checks below run. Only type 5 acts here:
                    // permission 206 with a content id runs checkPaymentStatus, and permission 145
                    // stores the not-for-kid event.
                    if (liveStreamType == LivestreamState.LIVESTREAM_END) {
                        if (stream != null && stream.type == 5) {
                            if (stream.permission == 206 &&
                                stream.contentId?.isNotEmpty() == true) {
                                checkPaymentStatus(stream.contentId ?: return@subscribeWithResult)
                            } else if (stream.permission == 145) {
                                CacheHolder.store(EventProperties().apply {
                                    eventName = "global_event/display_dialog_content_not_for_kid"
                                })
                            }
                        }
                        return@subscribeWithResult
                    }

                    // A type 5 event that has not ended either stores the not-for-kid event for
                    // permission 145 or checks TVOD billing for this event id.
                    if (stream != null && stream.type == 5) {
                        if (stream.permission == 145) {
                            CacheHolder.store(EventProperties().apply {
                                eventName = "global_event/display_dialog_content_not_for_kid"
                            })
                        } else {
                            checkPlaybackAccess(eventId)
                        }
                    } else if (stream == null) {
                        loadFavoriteStatus(this, response.data)
                    } else when (stream.permission) {
                        // Other types branch on permission. For example, permission 0 with
                        // forceLogin 1 and type 0 asks for login and stops. Permission 0 for an
                        // event not coming soon opens the payment-trigger or non-login VIP dialog,
                        // depending on isPaymentTriggerEnabled.
                        0 -> {
                            if (stream.forceLogin == 1 && response.data?.type == 0) {
                                requireLogin("")
                                return@subscribeWithResult
                            }
                            if (stream.isComingSoon != 1) {
                                if (preferenceStorage.isPaymentTriggerEnabled) {
                                    showDialog(getLocalizedMessage("PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"))
                                } else {
                                    showDialog(getLocalizedMessage("NON_LOGIN_VIP_CONTENT"))
                                }
                            }
                        }

                        145 -> {
                            CacheHolder.store(EventProperties().apply {
                                eventName = "global_event/display_dialog_content_not_for_kid"
                            })
                        }

                        // In kids mode, permission 208 stores the VIP-kid event with package_name
                        // VIP. Otherwise it shows the payment-trigger or logged-in VIP dialog,
                        // unless the event is coming soon.
                        208 -> {
                            if (preferenceStorage.isKidsMode()) {
                                CacheHolder.store(EventProperties().apply {
                                    eventName = "global_event/display_dialog_content_vip_kid"
                                    params["package_name"] = "VIP"
                                })
                            } else {
                                if (stream.isComingSoon != 1) {
                                    if (preferenceStorage.isPaymentTriggerEnabled) {
                                        showDialog(getLocalizedMessage("PAYMENT_TRIGGER_SVOD_GLOBAL"))
                                    } else {
                                        showDialog(getLocalizedMessage("LOGIN_VIP_CONTENT"))
                                    }
                                }
                            }
                        }

                        else -> {
                            loadFavoriteStatus(this, response.data)
                        }
                    }
                }
        )
    }

    fun checkPaymentStatus(productId: String) {
        // Billing for productId, with 1 as the second argument, is requested only after the
        // content details load successfully, and LiveStreamSuccessHandler handles that reply. Any
        // other outcome of the details call sets upgradeEvents to null.
        contentRepository.getDetails(productId)
            .applyIoMainSchedulers()
            .subscribeWrapper { mergedInfo ->
                if (mergedInfo is ResultWrapper.Success<*>) {
                    paymentRepository.fetchBilling(productId, 1)
                        .applyIoMainSchedulers()
                        .subscribeWrapper(LiveStreamSuccessHandler(this))
                } else {
                    (upgradeEvents as MutableLiveData<TVODBilling?>).setValue(null)
                }
            }
    }

    override fun loadTermsContent(contentId: String) {
        // Same request as loadTermsDetail; the two differ only in which event receives the detail.
        // A success without data posts nothing, while a null detail inside the data is posted as
        // null.
        addDisposable(
            termsApi.getTermConditions(contentId)
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status == Result.Status.SUCCESS) {
                        response.data?.let {
                            (termsContentEvents as MutableLiveData<TermConditionResponseDetail?>).setValue(it.detail)
                        }
                    }
                }
        )
    }

    /** Resolves the play URL of the loaded detail, or an empty string. */
    override fun getPlayUrl(): String = liveStreamDetail.value?.playLinks?.let { resolvePlayUrl(it) ?: "" } ?: ""

    /** Select best stream format and return resolved play URL. */
    fun resolvePlayUrl(b: NewFormatLinkPlay?): String? {
        if (b == null) return null
        // Selecting first means each call moves the chain: the first call after loadDetail picks a
        // format and later calls step on. For the four formats wrapped in ifEmpty, an empty link
        // falls back to calling this method again, which steps once more. For example, from
        // dash264 with an empty dashBackup1 and a non-empty dashBackup2, the result is
        // dashBackup2. A null link returns null without stepping.
        selectStreamFormat(b)
        return when (currentStreamFormat) {
            "dash265"          -> b.h265?.dash
            "dash264"          -> b.h264?.dash?.ifEmpty { resolvePlayUrl(b) }
            "dash264_backup_1" -> b.h264?.dashBackup1?.ifEmpty { resolvePlayUrl(b) }
            "dash264_backup_2" -> b.h264?.dashBackup2
            "hls264"           -> b.h264?.hls?.ifEmpty { resolvePlayUrl(b) }
            "hls264_backup_1"  -> b.h264?.hlsBackup1?.ifEmpty { resolvePlayUrl(b) }
            "hls264_backup_2"  -> b.h264?.hlsBackup2
            else               -> null
        }
    }

    fun getCurrentPlayUrl(): String? {
        // Reads the link of the format already chosen without stepping; null with no detail,
        // before any selection, or after "invalid".
        val play = liveStreamDetail.value?.playLinks ?: return null
        return when (currentStreamFormat) {
            "dash265"          -> play.h265?.dash
            "dash264"          -> play.h264?.dash
            "dash264_backup_1" -> play.h264?.dashBackup1
            "dash264_backup_2" -> play.h264?.dashBackup2
            "hls264"           -> play.h264?.hls
            "hls264_backup_1"  -> play.h264?.hlsBackup1
            "hls264_backup_2"  -> play.h264?.hlsBackup2
            else               -> null
        }
    }

    fun getStreamType(): String? {
        val play = liveStreamDetail.value?.playLinks ?: return null
        val h264 = play.h264
        // Decided by which links exist, not by currentStreamFormat. Any non-empty h264 DASH link
        // gives DASH, otherwise any non-empty HLS link gives HLS, otherwise DASH only if the last
        // selectStreamFormat enabled H.265, else null. A missing h264 block counts as all links
        // empty.
        if (h264?.dash.isNullOrEmpty() &&
            h264?.dashBackup1.isNullOrEmpty() &&
            h264?.dashBackup2.isNullOrEmpty()) {
            if (h264?.hls.isNullOrEmpty() &&
                h264?.hlsBackup1.isNullOrEmpty() &&
                h264?.hlsBackup2.isNullOrEmpty()) {
                if (useH265) return "DASH"
                return null
            }
            return "HLS"
        }
        return "DASH"
    }

    override fun getStreamTitle(): String = liveStreamDetail.value?.title ?: ""

    /**
     * Empty when there is no detail, no trailer link or no HLS trailer URL.
     */
    override fun getLinkPlayUrl(): String =
        liveStreamDetail.value?.trailerLinkPlay?.hls_link_play ?: ""

    override fun loadTermsDetail(contentId: String) {
        addDisposable(
            termsApi.getTermConditions(contentId)
                .applyIoMainSchedulers()
                .subscribeWithResult { response ->
                    if (response.status == Result.Status.SUCCESS) {
                        response.data?.let {
                            (termsDetailEvents as MutableLiveData<TermConditionResponseDetail?>).setValue(it.detail)
                        }
                    }
                }
        )
    }

    override fun verifyDevice(eventId: String, ticketId: String) {
        // Only the newest comment-post subscription is kept in sessionDisposable; the previous one
        // is handed to removeDisposable first.
        sessionDisposable?.let { removeDisposable(it) }
        // The profile name goes in as the token, and the device id falls back to an empty string.
        // If postLiveComment returns null, nothing is subscribed and sessionDisposable becomes
        // null.
        val d = liveVoteApi
            .postLiveComment(
                eventId = eventId,
                ticketId = ticketId,
                id = preferenceStorage.currentUserProfileId,
                token = preferenceStorage.currentUserProfileName,
                occultUri = preferenceStorage.userAvatar,
                sessionId = preferenceStorage.getDeviceId() ?: ""
            )
            ?.applyIoMainSchedulers()
            ?.subscribeWithResult { next ->
                if (next.status == Result.Status.SUCCESS) {
                    // After a successful post the latest 20 comments are fetched and handed to
                    // LiveCommentHandler.
                    addDisposable(
                        liveVoteApi.getLiveComments(eventId, 20)
                            .applyIoMainSchedulers()
                            .subscribeWithResult(LiveCommentHandler(this))
                    )
                } else if (next.status == Result.Status.ERROR) {
                    // Only an HTTP 400 whose parsed body has error 1001 marks VIP as required;
                    // other failures leave isVipRequired unchanged.
                    val httpException = next.throwable as? HttpException
                    if (httpException?.code() == 400) {
                        val body = ErrorParser.INSTANCE.parseError(httpException)
                        if (body?.error == 1001) {
                            isVipRequired.postValue(true)
                        }
                    }
                }
            }
        d?.let { addDisposable(it) }
        sessionDisposable = d
    }


}

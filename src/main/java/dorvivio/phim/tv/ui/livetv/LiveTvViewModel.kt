/*
 * Holds the state of the live TV screen and drives channel playback. It loads the menu, ribbons,
 * channel lists and programme guides through liveTvApi and publishes them as LiveData. It also
 * turns a picked channel or guide entry into a play URL, a dialog or a toast. A channel pick runs
 * closeSocket, then a posted task, then fetchChannelDetail, whose permission code and DRM service
 * decide how the URL arrives: posted at once, after a qnet or hbo session is ready, after the K+
 * socket connects, or not at all. streamType carries the chosen stream variant between calls, so
 * each call to resolvePlayUrl steps to the next variant. Requests are held as disposables, several
 * in named fields so that a newer request replaces the older one, and onCleared stops the timers,
 * the socket and the qnet session.
 */
package dorvivio.phim.tv.ui.livetv

import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers
import app.tracking2.AnalyticsEventTracker
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import app.ui.SingleLiveEvent
import connect.SocketConnectOnSubscribe
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigSource
import app.billing3.PopupFormatter
import app.common.AppConfig
import app.mapping.parseSyntax
import app.livetv.callbacks.EpgResultHandler
import app.livetv.callbacks.ChannelSelectTask
import app.livetv.callbacks.EpgRefreshTask
import app.livetv.callbacks.EpgResponseConsumer
import app.livetv.callbacks.ReminderSetHandler
import app.livetv.callbacks.ReminderUnsetHandler
import livetv.LiveTvActions
import app.livetv.callbacks.MenuResultHandler
import app.livetv.callbacks.ChannelResetTask
import app.livetv.callbacks.ChannelPlayTask
import app.livetv.callbacks.LiveTvEventListener
import app.livetv.callbacks.SocketMessageCallback
import app.dispatch2.FingeringSession
import app.dispatch2.QnetListener
import app.dispatch2.QnetSessionManager
import qnet.SocketCloseCallback
import retrofit2.HttpException
import socket.SocketConnectedConsumer
import app.prefs.AppPreferences as PreferenceStorage
import app.common2.DisposableViewModel
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.EpgStatus
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.configs.ConfigUserFlow
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay
import dorvivio.phim.tv.shared.models.live.KplusValidateResp
import dorvivio.phim.tv.shared.models.live.SocketConfigs
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.live.channel.LiveTvPlayerTrackingInfo
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import dorvivio.phim.tv.shared.models.live.epg.EpgResponse
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax
import dorvivio.phim.tv.shared.models.popup.PopupExtension
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.socket.SocketServerMessage
import dorvivio.phim.tv.shared.models.user.BaseResp
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.Completable

/**
 * Implements LiveTvActions so the callback objects built with this instance (ChannelPlayTask,
 * ChannelResetTask, EpgResultHandler, MenuResultHandler and the others) can call back into it.
 */
open class LiveTvViewModel(
    val preferenceStorage: PreferenceStorage,
    val remoteConfigsProvider: RemoteConfigSource,
    val moEngageAnalyticHelper: AnalyticsEventTracker,
) : DisposableViewModel(), LiveTvActions {

    /**
     * Set by every updateStreamType call. It is true only when the device has an HEVC decoder, the
     * preference allows H.265, the channel has an h265 DASH link and the device is not excluded
     * for K+. resolveStreamFormat also reads it, so its value follows the last stream pick.
     */
    var useH265 = false
    /**
     * Cancelled and cleared by cancelSessionTimer, which onCleared and the answer to
     * endPlaySession both call.
     */
    var sessionCountDownTimer: CountDownTimer? = null
    var isSessionStarted = false
    var lastKeyEventTime = 0L
    /**
     * When true, qnet and hbo channels skip fetchSession and play at once, and reloadChannel and
     * selectChannel post their task without pinging. onCleared then calls super.onCleared
     * directly, without disconnecting the socket or waiting on the qnet session.
     */
    var isQnetBypassed = false
    var liveTvRibbon: RibbonResponseItem? = null
    var channelRibbon: RibbonResponseItem? = null
    /**
     * Grows by 2 each time fetchChannelDetail gets the same programme id back, and drops to 0 for
     * a new programme. At 11 or more no EPG timer is armed, so an overdue programme is re-checked
     * only a bounded number of times.
     */
    var epgTimerRetry = 0
    var isEpgShowing = false
    var isLoadingChannel = false
    /**
     * True while a past guide entry plays instead of the live stream. While it is set,
     * fetchChannelDetail and onSessionReady post no live play URL, and resolveStreamFormat reads
     * the entry's own links.
     */
    var isCatchup = false
    var isRetrying = false
    /**
     * Id of the programme last taken from a channel detail. The next load compares against it to
     * decide between growing and resetting epgTimerRetry.
     */
    var currentEpgId: String? = null
    var subMenuIndex = 0
    var isChannelListShowing = false
    var isControllerShowing = false
    var channelFocusIndex = 0
    var epgFocusIndex = 0
    var isPlayerPaused = false
    /** When a session refresh fell while paused (ms); 0 once refreshed. */
    var lastRefreshTime = 0L
    /** Page of the channel-group pager, kept while the group screens are rebuilt. */
    var selectedGroupIndex = 0
    /** While the player holds the focus, the lists neither take the default focus nor keys. */
    var isPlayerFocused = false
    /**
     * Each named disposable below holds the latest request of one kind. Before a new request of
     * that kind starts, the old one is passed to removeDisposable, so only the newest is held
     * here.
     */
    var ribbonDisposable: io.reactivex.disposables.Disposable? = null
    var menuDisposable: io.reactivex.disposables.Disposable? = null
    var channelDetailDisposable: io.reactivex.disposables.Disposable? = null
    var catchupDisposable: io.reactivex.disposables.Disposable? = null
    var epgDisposable: io.reactivex.disposables.Disposable? = null
    var socketDisposable: io.reactivex.disposables.Disposable? = null
    var refreshDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * At most one pending EPG refresh. fetchChannelDetail arms a timer only while this is null,
     * and cancelEpgTimer clears it.
     */
    var epgTimer: Timer? = null
    /**
     * Built by onSessionReady, updateDrmConfig, connectKplusSocket or the generic DRM branch of
     * fetchChannelDetail. Only the qnet paths pass "vod" as the last argument.
     */
    var drmConfig: DrmConfig? = null
    var playRetryCount = 0
    /**
     * Created lazily by connectKplusSocket and set to null by disconnectSocket, so each connect
     * after a close builds a new one.
     */
    var socketManager: FingeringSession? = null
    var isInBackground = false
    var isSeeking = false
    var isAdPlaying = false
    /**
     * Released and nulled on every successful channel detail, then recreated only for a qnet or
     * hbo channel with permission 206. reloadChannel, selectChannel and onCleared hand their next
     * step to its pingThen.
     */
    var qnetSession: QnetSessionManager? = null
    /**
     * Page number sent with the generic ribbon item request, which asks for 200 items per page.
     */
    var ribbonPage = 0
    var playerProps: PlayerProps? = null

    // Read by the live TV player as it takes a link (LiveTvEventHandler); nothing in this version sets
    // the last four, so they keep their defaults.
    /** The link playing is a DVR one ("?dvr") and no catch-up plays. */
    @JvmField var isDvr = false
    @JvmField var keepSession = false
    @JvmField var isAutoPlayBlocked = false
    @JvmField var isRefreshingSession = false
    @JvmField var isFirstLoad = false
    /** The request that records the channel playing as watched; a newer channel's replaces it. */
    @JvmField var detailDisposable: io.reactivex.disposables.Disposable? = null
    /** True once the channel playing is recorded as watched (ResultSuccessCallback); the player then plays. */
    val playableLiveData = MutableLiveData<Boolean>()

    val ribbonResponse = MutableLiveData<RibbonResponse>()
    val ribbonResponseUpdate = MutableLiveData<RibbonResponse>()
    var menuResponse = MenuResponse()
    val menu = MutableLiveData<MenuResponse>()
    val liveChannel = MutableLiveData<LiveTVChannel>()

    /** The channel now playing, under the name the player's Java helpers read. */
    @JvmField
    val currentChannel: MutableLiveData<LiveTVChannel> = liveChannel

    /** The overlay content over the player; an empty value means none. */
    @JvmField
    val overlayContent = MutableLiveData<String>()

    /** The position of the running ad among its repeats (shown as index/count). */
    @JvmField
    var adRepeatIndex = 0

    /**
     * The channel picked. reloadChannel restarts it, and fetchRibbonItems auto-selects a first
     * channel only while it is unset.
     */
    val channelBundle = MutableLiveData<ChannelBundle>()
    val selectedRibbonId = MutableLiveData<String>()
    /** Type of the selected ribbon; 102 and 103 are the ribbons fetchRibbonItems loads apart. */
    val selectedSubmenuIndex = MutableLiveData<Int>()
    val channelIndex = MutableLiveData<Int>()
    val currentEpgIdLiveData = MutableLiveData<String>()
    val currentEpg = MutableLiveData<EpgData>()

    /** The programme on air, under the name the guide's day pager observes (EpgChannelObserver, EpgContentObserver). */
    val epgDataLiveData: MutableLiveData<EpgData>
        get() = currentEpg

    /** The guide's picked day (index into its seven days); unset reads as the first. */
    @JvmField
    val selectedSubmenuLiveData = MutableLiveData<Int>()

    /** The guide refreshes and pages only while no channel is loading. */
    val isLoading: Boolean
        get() = isLoadingChannel
    val loadingChannel = MutableLiveData<Boolean>()
    /**
     * Single events for dialogs, toasts, dismissals and login prompts. showDialog, showToast and
     * requireLogin use setValue, so they must run on the main thread.
     */
    val uiEvent = SingleLiveEvent<EventProperties>()
    val playerActionEvent = MutableLiveData<EventProperties>()
    /**
     * Player errors and qnet events are posted with postValue, so the qnet callbacks may emit from
     * any thread.
     */
    val playerEvent = SingleLiveEvent<EventProperties>()
    val dvrEnabled = MutableLiveData<Boolean>()
    val isFullScreen = MutableLiveData<Boolean>()
    val socketMessage = SingleLiveEvent<SocketServerMessage>()
    val socketConfigs = MutableLiveData<SocketConfigs>()
    /**
     * The URL the player should open. fetchChannelDetail posts null for channels whose permission
     * code is not 206, 405, 429 or 145.
     */
    val playUrl = SingleLiveEvent<String>()
    val channelLoaded = SingleLiveEvent<LiveTVChannel>()
    val showChannelList = SingleLiveEvent<Boolean>()
    val kplusValidated = SingleLiveEvent<KplusValidateResp>()
    /**
     * Set from each successful validateKplus answer; it is 0 when the answer carries no expiry.
     */
    var kplusExpiredTime: Long? = 0L
    /**
     * Set back to true when any validateKplus answer arrives, success or failure.
     */
    var canValidateKplus = true
    val liveTvRibbonLoaded = SingleLiveEvent<String>()
    val ribbonItemEvents = HashMap<String, SingleLiveEvent<ArrayList<DetailsItem>>>()
    val epgResponses = HashMap<String, MutableLiveData<EpgResponse>>()
    val ribbonItems = HashMap<String, MutableLiveData<ArrayList<DetailsItem>>>()
    val focusPosition = MutableLiveData<Int>()
    val hideController = SingleLiveEvent<Boolean>()
    /** Whether the live TV screen holds its ads back (false once the onboarding is done). */
    val adsVisible = MutableLiveData<Boolean>()
    val showController = SingleLiveEvent<Boolean>()

    init {
        MutableLiveData<Any>()
    }

    val scrollToIndex = SingleLiveEvent<Int>()
    var pendingLogin = Pair(false, "")
    /**
     * Type of the dialog last shown. showDialog drops a request for the same type. dismissDialog,
     * showToast and the 423 toast clear it, so the same dialog can be shown again afterwards.
     */
    var currentDialogType = ""
    var lastChannelId = ""
    var menuId = ""
    /**
     * A single API client for this view model. Every request below goes through it, and each
     * QnetSessionManager is given it too.
     */
    val liveTvApi: DorviVioApi = ApiClient2.create(DorviVioApi::class.java)
    var reloadEvent = SingleLiveEvent<Boolean>()
    /**
     * Makes fetchChannelDetail skip the kid-content event for the first channel with permission
     * 145; later ones store the event.
     */
    var isFirstKidCheck = true
    /** Set when the user leaves for payment from a live TV popup. */
    var isToastShown = false

    /** Set when the screen comes back from the payment screen; the next channel load skips its login/package popups once. */
    var backFromNewPayment = false
    /**
     * Current stream variant. Empty means pick from scratch, and "invalid" means no variant is
     * left. It is reset to empty before each fresh play so updateStreamType starts over, and left
     * as is on a retry so the pick advances.
     */
    var streamType = ""
    @JvmField
    var trackingInfo = LiveTvPlayerTrackingInfo()
    /**
     * Set to null once endPlaySession's request returns.
     */
    val sessionPlay = SingleLiveEvent<BaseResp<SessionPlayResp>>()

    /**
     * Callbacks from QnetSessionManager. For a non-bypassed qnet or hbo channel, the play URL is
     * posted from onSessionReady, not from fetchChannelDetail.
     */
    val qnetListener: QnetListener = object : QnetListener {
        // Builds the DRM config from the session's user and session ids, using empty strings when
        // they are null. The channel's merchant is used, or "qnet" when it has none. The play URL
        // is then posted unless a catch-up entry plays. streamType is cleared first so the URL
        // starts from the best variant.
        override fun onSessionReady(userId: String?, sessionId: String?, assetId: String) {
            val drmMerchant = liveChannel.value?.drmMerchant ?: "qnet"
            drmConfig = DrmConfig(
                drmMerchant,
                AppConfig.INSTANCE["DRMTODAY_ENV"],
                AppConfig.INSTANCE["SIGMA_DRM_ENV"],
                userId ?: "",
                sessionId ?: "",
                liveChannel.value?.id ?: "",
                "vod"
            )
            if (!isCatchup) {
                isRetrying = false
                streamType = ""
                trackingInfo.fallbackStream = false
                playUrl.postValue(resolvePlayUrl())
            }
        }

        // Forwards the ping's token, session id and operator id to the player as one event.
        override fun onPingSuccess(token: String?, sessionId: String, operatorId: String) {
            playerEvent.postValue(EventProperties().apply {
                eventName = "ui/player/qnet_ping_interval"
                params["token"] = token
                params["sessionId"] = sessionId
                params["operatorId"] = operatorId
            })
        }

        override fun onSessionFailed() {
            playerEvent.postValue(EventProperties().apply { eventName = "ui/show_error_player" })
        }

        // closePlayer chooses between closing the player and showing its error screen.
        override fun onRetryPrompt(closePlayer: Boolean) {
            if (closePlayer) {
                playerEvent.postValue(EventProperties().apply { eventName = "ui/player/qnet_close_player" })
            } else {
                playerEvent.postValue(EventProperties().apply { eventName = "ui/show_error_player" })
            }
        }
    }

    /**
     * For K+ off wifi with a parsed syntax, the mobile dialog is shown. Otherwise the first
     * package id is looked up in the popup_extension config's kplus_extension list. A match keyed
     * "non_login_content_vip" shows LIVETV_NON_LOGIN_VIP without resolveDialogType, a match with
     * another key shows the K+ VIP dialog, and a match with no key shows nothing. No match shows
     * the K+ VIP dialog, and a channel listing no packages shows nothing.
     */
    private fun showNonLoginDialog(type: String?, syntax: MessageSyntax?, result: Result<LiveTVChannel>) {
        if (type == "K+") {
            if (preferenceStorage.networkType != "wifi" && syntax != null) {
                showDialog(resolveDialogType("NON_LOGIN_VIP_K_PLUS_MOBILE"))
            } else {
                val popupExtension =
                    remoteConfigsProvider.getValue("popup_extension", PopupExtension::class.java)
                val packages = result.data?.packages
                if (!packages.isNullOrEmpty()) {
                    val matched = popupExtension?.kplus_extension?.filter { it.package_id == packages.firstOrNull()?.id }
                    if (!matched.isNullOrEmpty()) {
                        matched.firstOrNull()?.popup_key_non_login?.let { kplusType ->
                            if (kplusType == "non_login_content_vip") {
                                showDialog("LIVETV_NON_LOGIN_VIP")
                            } else {
                                showDialog(resolveDialogType("NON_LOGIN_CONTENT_VIP_K_PLUS"))
                            }
                        }
                    } else {
                        showDialog(resolveDialogType("NON_LOGIN_CONTENT_VIP_K_PLUS"))
                    }
                }
            }
        } else if (type == "hbo") {
            showDialog(resolveDialogType("NON_LOGIN_CONTENT_VIP_HBO"))
        } else {
            showDialog(resolveDialogType("LIVETV_NON_LOGIN"))
        }
    }

    /**
     * Same split as showNonLoginDialog for a logged-in user. For K+ off the mobile path, userType
     * 1 and 3 pick their own dialog keys, and any other value picks the plain K+ one.
     */
    private fun showLoginDialog(type: String?, syntax: MessageSyntax?) {
        if (type == "K+") {
            if (preferenceStorage.networkType != "wifi" && syntax != null) {
                showDialog(resolveDialogType("LOGINED_VIP_K_PLUS_MOBILE"))
            } else {
                when (preferenceStorage.userType) {
                    1 -> showDialog(resolveDialogType("LOGINED_VIP_CONTENT_VIP_K_PLUS"))
                    3 -> showDialog(resolveDialogType("LOGINED_VIP_HBO_CONTENT_VIP_K_PLUS"))
                    else -> showDialog(resolveDialogType("LOGIN_CONTENT_VIP_K_PLUS"))
                }
            }
        } else if (type == "hbo") {
            showDialog(resolveDialogType("LOGIN_CONTENT_VIP_HBO"))
        } else {
            showDialog(resolveDialogType("LOGIN_VIP_CONTENT"))
        }
    }

    /**
     * Each call moves streamType on one step through updateStreamType and returns that variant's
     * URL. An empty dash264, dash264_backup_1, hls264 or hls264_backup_1 link makes the method
     * call itself and move on again. dash264_backup_2, hls264_backup_2 and dash265 are returned
     * even when empty, and invalid gives null. Example: after "dash264" fails, with dashBackup1
     * empty and dashBackup2 "u2", the call steps to backup 1, recurses, steps to backup 2 and
     * returns "u2".
     */
    fun resolveLinkPlay(linkPlay: NewFormatLinkPlay?): String? {
        var url: String? = null
        if (linkPlay == null) {
            return null
        }
        updateStreamType(linkPlay)
        when (streamType) {
            "dash264_backup_1" -> url = linkPlay.h264?.dashBackup1.takeUnless { it.isNullOrEmpty() } ?: resolveLinkPlay(linkPlay)
            "dash264_backup_2" -> url = linkPlay.h264?.dashBackup2
            "hls264" -> url = linkPlay.h264?.hls.takeUnless { it.isNullOrEmpty() } ?: resolveLinkPlay(linkPlay)
            "hls264_backup_1" -> url = linkPlay.h264?.hlsBackup1.takeUnless { it.isNullOrEmpty() } ?: resolveLinkPlay(linkPlay)
            "hls264_backup_2" -> url = linkPlay.h264?.hlsBackup2
            "dash264" -> url = linkPlay.h264?.dash.takeUnless { it.isNullOrEmpty() } ?: resolveLinkPlay(linkPlay)
            "dash265" -> url = linkPlay.h265?.dash
            else -> {}
        }
        return url
    }

    /**
     * Live: DASH when any h264 DASH link exists. With none, HLS when any h264 HLS link exists;
     * otherwise DASH only if the last updateStreamType set useH265, else null. A channel without
     * links also gives null. Catch-up: the guide entry's DASH link wins over its HLS link.
     * Example: a channel with only hlsBackup2 gives "HLS".
     */
    fun resolveStreamFormat(): String? {
        if (!isCatchup) {
            val linkPlay = liveChannel.value?.playLinks ?: return null
            val h264 = linkPlay.h264
            if (h264?.dash.isNullOrEmpty() && h264?.dashBackup1.isNullOrEmpty() && h264?.dashBackup2.isNullOrEmpty()) {
                if (!h264?.hls.isNullOrEmpty()) return "HLS"
                if (!h264?.hlsBackup1.isNullOrEmpty()) return "HLS"
                if (!h264?.hlsBackup2.isNullOrEmpty()) return "HLS"
                if (!useH265) return null
            }
            return "DASH"
        }
        return if (!currentEpg.value?.dash_link_play.isNullOrBlank()) {
            "DASH"
        } else if (currentEpg.value?.hls_link_play.isNullOrBlank()) {
            null
        } else {
            "HLS"
        }
    }

    /**
     * ribbon_order is the selected ribbon's index. It is -1 when no ribbon is selected or the list
     * has not loaded, and the id and name are then empty.
     */
    fun buildRibbonTrackingParams(): HashMap<String, Any> {
        val item = ribbonAt(indexOfRibbon(selectedRibbonId.value))
        val map = HashMap<String, Any>()
        map["ribbon_id"] = item?.id ?: ""
        map["ribbon_name"] = item?.name ?: ""
        map["ribbon_order"] = indexOfRibbon(selectedRibbonId.value)
        return map
    }

    /**
     * subMenuIndex 1 reports the on-air submenu unless the guide is showing, 2 reports the
     * schedule, and any other value reports the channel list.
     */
    fun buildSubMenuTrackingParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["submenu_id"] = when (subMenuIndex) {
            1 -> if (!isEpgShowing) "dang_phat_song_id" else "lich_phat_song_id"
            2 -> "lich_phat_song_id"
            else -> "danh_sach_kenh_id"
        }
        map["submenu_name"] = when (subMenuIndex) {
            1 -> if (isEpgShowing) "lich_phat_song_id" else "dang_phat_song_id"
            2 -> "lich_phat_song"
            else -> "danh_sach_kenh"
        }
        map["submenu_order"] = subMenuIndex
        return map
    }

    /**
     * time is in milliseconds. A time today shows as HH:mm plus a fixed suffix. Any other day
     * shows as HH:mm, a word and dd/MM. Both use a Vietnamese locale and the device's time zone.
     */
    fun showFutureBroadcastToast(time: Long) {
        if (DateUtils.isToday(time)) {
            showToast(
                R.string.broadcast_future,
                SimpleDateFormat("HH:mm", Locale("vi")).format(time) + " h\u00f4m nay"
            )
        } else {
            val timeFormat = SimpleDateFormat("HH:mm", Locale("vi"))
            val dateFormat = SimpleDateFormat("dd/MM", Locale("vi"))
            showToast(
                R.string.broadcast_future,
                timeFormat.format(time) + " ng\u00e0y " + dateFormat.format(time)
            )
        }
    }

    /**
     * False before any channel loads, and for a channel whose DRM service name is blank.
     */
    override fun isDrmChannel(): Boolean = !liveChannel.value?.drmServiceName.isNullOrBlank()

    /**
     * Permission 206 on a K+ channel; isQnetRestricted below makes the same test for qnet and hbo.
     */
    fun isKplusRestricted(channel: LiveTVChannel): Boolean {
        val code = channel.permission
        return code != null && code == 206 && channel.drmServiceName == "K+"
    }

    fun isQnetRestricted(channel: LiveTVChannel): Boolean {
        val code = channel.permission
        return code != null && code == 206 &&
            (channel.drmServiceName == "qnet" || channel.drmServiceName == "hbo")
    }

    /**
     * Prepares K+ playback in three steps. It builds a DRM config from the user id (or an
     * anonymous id made from the device id) and the user token. It then builds socket configs from
     * the channel's room, event, id and usi, and connects. The connection runs on the io scheduler
     * and reports on the main thread: SocketConnectedConsumer gets the channel and user id, and
     * LiveTvEventListener gets the error with code 0. No play URL is posted here.
     */
    fun connectKplusSocket(channel: LiveTVChannel) {
        val userId = if (preferenceStorage.userId.isNullOrEmpty()) {
            "anonymous_" + preferenceStorage.getDeviceId()
        } else {
            preferenceStorage.userId ?: ("anonymous_" + preferenceStorage.getDeviceId())
        }
        val drmMerchant = liveChannel.value?.drmMerchant ?: ""
        drmConfig = DrmConfig(
            drmMerchant,
            AppConfig.INSTANCE["DRMTODAY_ENV"],
            AppConfig.INSTANCE["SIGMA_DRM_ENV"],
            userId,
            preferenceStorage.getUserToken().orEmpty(),
            channel.id.orEmpty()
        )
        val configs = SocketConfigs(
            "wss://" + AppConfig.INSTANCE["API_ENV"] + "socket.livetv.example/socketcluster/",
            channel.socketRoom ?: "",
            preferenceStorage.getUserToken(),
            channel.socketEvent ?: "",
            channel.id.orEmpty(),
            channel.usi.orEmpty()
        )
        socketConfigs.postValue(configs)
        // The synchronous setValue makes socketConfigs.value non-null at once, which closeSocket
        // checks before it disconnects.
        socketConfigs.setValue(configs)
        // Reused while it exists. disconnectSocket nulls it, so the next K+ channel gets a new
        // one.
        if (socketManager == null) {
            socketManager = FingeringSession(SocketMessageCallback(this))
        }
        // The error branch is taken only if socketManager is null at this point.
        val source = socketManager?.let { Completable.create(SocketConnectOnSubscribe(it, configs)) }
            ?: Completable.error(IllegalArgumentException())
        addDisposable(
            source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SocketConnectedConsumer(this, channel, userId), LiveTvEventListener(this, 0))
        )
    }

    /**
     * Ends the play session, then closes the socket, and for qnet stops the session before
     * re-posting the channel. The last ChannelResetTask argument records the path: 0 means no
     * qnet session, 1 means qnet is bypassed, 2 means after the session stopped.
     */
    override fun reloadChannel() {
        // Runs first, so the old session token goes to endSessionPlay before the channel restarts,
        // even when no channel is picked.
        endPlaySession()
        val bundle = channelBundle.value
        if (bundle != null) {
            if (qnetSession == null) {
                closeSocket(object : SocketCloseCallback {
                    override fun onClosed() {
                        // Posting hands the restart to the main looper, so it runs after the close
                        // call has returned.
                        Handler(Looper.getMainLooper()).post(ChannelResetTask(this@LiveTvViewModel, bundle, 0))
                    }
                })
            } else {
                closeSocket(object : SocketCloseCallback {
                    override fun onClosed() {
                        if (!isQnetBypassed) {
                            // Without bypass the restart waits on qnetSession.pingThen instead of
                            // being posted directly.
                            qnetSession?.pingThen {
                                Handler(Looper.getMainLooper())
                                    .post(ChannelResetTask(this@LiveTvViewModel, bundle, 2))
                            }
                        } else {
                            Handler(Looper.getMainLooper())
                                .post(ChannelResetTask(this@LiveTvViewModel, bundle, 1))
                        }
                    }
                })
            }
        }
    }

    /** Loads the current channel again, as reloadChannel does (after the network came back). */
    fun loadChannelBundle() {
        reloadChannel()
    }

    /**
     * Replaces any earlier live-status request; MenuResultHandler receives the result.
     */
    override fun refreshLiveTv() {
        refreshDisposable?.let { removeDisposable(it) }
        refreshDisposable = liveTvApi.fetchLiveStatus().applyIoMainSchedulers().subscribeWithResult(MenuResultHandler(this))
    }

    /** Asks for a reminder of a coming EPG entry; ReminderSetHandler confirms it. */
    fun subscribeContent(epg: EpgData) {
        addDisposable(
            liveTvApi.subscribeContent(preferenceStorage.appDeviceName, preferenceStorage.appDeviceId, preferenceStorage.getFcmToken(), epg.id)
                .applyIoMainSchedulers().subscribeWithResult(ReminderSetHandler(this, epg))
        )
    }

    /**
     * Mirror of subscribeContent with the same device name, device id and push token;
     * ReminderUnsetHandler receives the answer together with the entry.
     */
    fun unsubscribeContent(epg: EpgData) {
        addDisposable(
            liveTvApi.unsubscribeContent(preferenceStorage.appDeviceName, preferenceStorage.appDeviceId, preferenceStorage.getFcmToken(), epg.id)
                .applyIoMainSchedulers().subscribeWithResult(ReminderUnsetHandler(this, epg))
        )
    }

    /**
     * This and trackReplay go through playerActionEvent with setValue, so call them on the main
     * thread.
     */
    fun trackPause() {
        playerActionEvent.setValue(EventProperties().apply { eventName = "ui/player/livetv_pause" })
    }

    fun trackReplay() {
        playerActionEvent.setValue(EventProperties().apply { eventName = "ui/player/livetv_replay" })
    }

    /**
     * cancel stops the pending EpgRefreshTask and purge drops it from the timer's queue. Nulling
     * the field lets fetchChannelDetail arm a new timer.
     */
    override fun cancelEpgTimer() {
        epgTimer?.let {
            it.cancel()
            it.purge()
        }
        epgTimer = null
    }

    override fun dismissDialog() {
        currentDialogType = ""
        uiEvent.setValue(EventProperties().apply { eventName = "ui/dismiss_dialog" })
    }

    /**
     * Returns without effect while the personalization flow is on and no profile is picked.
     * Otherwise a type equal to currentDialogType is dropped. For example, two calls with
     * LOGIN_VIP_CONTENT emit one event until dismissDialog or showToast clears the type. A null
     * type is stored as empty.
     */
    override fun showDialog(dialogType: String?) {
        val personalizationEnabled = remoteConfigsProvider
            .getValue("config_user_flow", ConfigUserFlow::class.java)
            ?.configPersonalizationFlow?.userFlowEnable ?: false
        if (personalizationEnabled && preferenceStorage.currentUserProfileId.isEmpty()) {
            return
        }
        if (currentDialogType != dialogType) {
            currentDialogType = dialogType.orEmpty()
            uiEvent.setValue(EventProperties().apply {
                eventName = "ui/show_dialog"
                params["dialog_type"] = dialogType
            })
        }
    }

    /**
     * Clears currentDialogType so the same dialog can be shown again after a toast.
     */
    override fun showToast(messageRes: Int, messageArgs: String?) {
        currentDialogType = ""
        uiEvent.setValue(EventProperties().apply {
            eventName = "ui/show_toast"
            params["message"] = messageRes
            params["message_args"] = messageArgs
        })
    }

    /**
     * Uses the same personalization gate as showDialog, but has no duplicate check.
     */
    override fun requireLogin(actionFrom: String?) {
        val personalizationEnabled = remoteConfigsProvider
            .getValue("config_user_flow", ConfigUserFlow::class.java)
            ?.configPersonalizationFlow?.userFlowEnable ?: false
        if (personalizationEnabled && preferenceStorage.currentUserProfileId.isEmpty()) {
            return
        }
        uiEvent.setValue(EventProperties().apply {
            eventName = "ui/require_login"
            params["action_from"] = actionFrom
        })
    }

    /**
     * Closes the K+ socket first, then posts ChannelPlayTask. The path codes match reloadChannel:
     * 0 without a qnet session, 2 after pingThen, 1 when qnet is bypassed. Unlike reloadChannel,
     * it does not end the play session.
     */
    override fun selectChannel(channel: ChannelBundle, epg: EpgBundle?) {
        closeSocket(object : SocketCloseCallback {
            override fun onClosed() {
                val session = qnetSession
                if (session == null) {
                    Handler(Looper.getMainLooper())
                        .post(ChannelPlayTask(this@LiveTvViewModel, channel, epg, 0))
                } else if (!isQnetBypassed) {
                    session.pingThen {
                        Handler(Looper.getMainLooper())
                            .post(ChannelPlayTask(this@LiveTvViewModel, channel, epg, 2))
                    }
                } else {
                    Handler(Looper.getMainLooper())
                        .post(ChannelPlayTask(this@LiveTvViewModel, channel, epg, 1))
                }
            }
        })
    }

    /**
     * Plays a guide entry. On a K+ channel an entry without catch-up is refused, with a toast only
     * for a past entry. Otherwise the channel detail is fetched again, replacing any detail
     * request in flight, and the permission code picks the path. A future entry schedules
     * ChannelSelectTask after a toast. Code 208 leads to the logged-in package dialogs, or in kids
     * mode to a stored kid event. Code 0 leads to the non-login dialogs. Any other code leads to
     * catch-up or live playback.
     */
    override fun selectEpg(epg: EpgBundle, startTime: Long, channelId: String) {
        if (liveChannel.value?.drmServiceName == "K+" && !epg.catchUp) {
            if (epg.status == EpgStatus.IN_PAST) {
                showToast(R.string.livetv_epg_not_support_catchup, null)
            }
            return
        }
        channelDetailDisposable?.let { removeDisposable(it) }
        val detailRequest = liveTvApi.getChannelDetail(channelId, preferenceStorage.networkType, "30.5.8").applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val permissionCode = result.data?.permission
                    val drmServiceName = result.data?.drmServiceName
                    // Posted, not set, so liveChannel and channelBundle update after this callback
                    // returns. The rest of the callback reads result.data directly.
                    liveChannel.postValue(result.data)
                    channelBundle.postValue(ChannelBundle(channelId))
                    // syntax comes from the channel's network and the kplus_mobile_syntax config.
                    // The mobile dialogs are chosen only where it is non-null and the network type
                    // is not wifi.
                    val syntax = parseSyntax(
                        result.data?.network ?: "",
                        remoteConfigsProvider.getString("kplus_mobile_syntax")
                    )
                    // startTime is in seconds, and 0 skips the toast. The channel then plays live
                    // through a mode 0 task 300 ms later.
                    if (epg.status == EpgStatus.IN_FUTURE) {
                        if (startTime != 0L) {
                            showFutureBroadcastToast(startTime * 1000)
                        }
                        Handler(Looper.getMainLooper()).postDelayed(ChannelSelectTask(this, channelId, 0), 300L)
                    } else if (permissionCode != 208) {
                        if (permissionCode != 0) {
                            // Catch-up entries: out of range falls back to live with a toast, a
                            // past entry fetches its detail for EpgResultHandler, a current entry
                            // plays live, and other statuses do nothing.
                            if (epg.catchUp) {
                                when (epg.status) {
                                    EpgStatus.OUT_OF_RANGE -> {
                                        showToast(R.string.livetv_epg_out_of_range, null)
                                        selectChannel(ChannelBundle(channelId), null)
                                    }
                                    EpgStatus.IN_PAST -> {
                                        // A newer past-entry request replaces the earlier one in
                                        // catchupDisposable.
                                        catchupDisposable?.let { removeDisposable(it) }
                                        val disposable = liveTvApi.getEpgDetail(epg.id).applyIoMainSchedulers()
                                            .subscribeWithResult(EpgResultHandler(this, epg))
                                        addDisposable(disposable)
                                        catchupDisposable = disposable
                                    }
                                    EpgStatus.IN_CURRENT -> selectChannel(ChannelBundle(channelId), null)
                                    else -> {}
                                }
                            } else if (epg.status == EpgStatus.IN_CURRENT) {
                                isCatchup = false
                                selectChannel(ChannelBundle(channelId), null)
                            } else {
                                showToast(R.string.livetv_epg_not_support_catchup, null)
                                selectChannel(ChannelBundle(channelId), null)
                            }
                        } else {
                            // Permission 0: the loading state is cleared before a login request or
                            // a package dialog is raised.
                            if (isLoadingChannel) {
                                updateLoadingChannel(false)
                            }
                            // A premium channel with preview status 0 asks for login and shows no
                            // package dialog.
                            if (result.data?.isPremium == 1 && result.data?.previewStatus == 0) {
                                requireLogin("")
                                return@subscribeWithResult
                            }
                            val packageType = result.data?.packages?.firstOrNull()?.name
                            // The family package shows its own non-login dialog unresolved. Sport
                            // goes through showNonLoginDialog on the mobile path and shows the
                            // sport dialog otherwise.
                            if (packageType == "family") {
                                showDialog("NON_LOGIN_CONTENT_VIP_FAMILY")
                            } else {
                                val packageName = result.data?.packages?.firstOrNull()?.name
                                if (packageName == "sport") {
                                    if (preferenceStorage.networkType != "wifi" && syntax != null) {
                                        showNonLoginDialog(drmServiceName, syntax, result)
                                    } else {
                                        showDialog(resolveDialogType("NON_LOGIN_CONTENT_VIP_SPORT"))
                                    }
                                } else {
                                    showNonLoginDialog(drmServiceName, syntax, result)
                                }
                            }
                        }
                    } else if (preferenceStorage.isKidsMode()) {
                        // Kids mode with 208 raises no dialog here. The stored event carries the
                        // package name: an empty name reads as VIP, hbo gets a fixed label, and
                        // other names are upper-cased, so "sport" becomes "SPORT".
                        val packageName = result.data?.packages?.firstOrNull()?.name ?: ""
                        CacheHolder.store(EventProperties().apply {
                            eventName = "global_event/display_dialog_content_vip_kid"
                            params["package_name"] = when (packageName) {
                                "" -> "VIP"
                                "hbo" -> "HBO GO"
                                else -> packageName.uppercase()
                            }
                        })
                    } else {
                        if (isLoadingChannel) {
                            updateLoadingChannel(false)
                        }
                        // The mode 1 task is scheduled only in the foreground, while the dialogs
                        // below are raised either way.
                        if (!isInBackground) {
                            Handler(Looper.getMainLooper()).postDelayed(ChannelSelectTask(this, channelId, 1), 300L)
                        }
                        val packageType = result.data?.packages?.firstOrNull()?.name
                        if (packageType == "family") {
                            showDialog(resolveDialogType("LOGIN_CONTENT_VIP_FAMILY"))
                        } else {
                            val packageName = result.data?.packages?.firstOrNull()?.name
                            if (packageName == "sport") {
                                if (preferenceStorage.networkType != "wifi" && syntax != null) {
                                    showLoginDialog(drmServiceName, syntax)
                                } else {
                                    showDialog(resolveDialogType("LOGIN_CONTENT_VIP_SPORT"))
                                }
                            } else {
                                showLoginDialog(drmServiceName, syntax)
                            }
                        }
                    }
                }
            }
        addDisposable(detailRequest)
        channelDetailDisposable = detailRequest
    }

    /**
     * The field and the LiveData move together. isLoading reads the field, so the guide sees the
     * change even before observers run.
     */
    override fun updateLoadingChannel(loading: Boolean) {
        isLoadingChannel = loading
        loadingChannel.setValue(loading)
    }

    override fun selectRibbon(ribbonId: String?) {
        if (ribbonId != null) {
            selectedRibbonId.setValue(ribbonId)
        }
    }

    override fun changeFocusPosition(position: Int) {
        focusPosition.setValue(position)
    }

    // Picks the stream variant to play: the first available one, or the next one after a failure.
    fun updateStreamType(linkPlay: NewFormatLinkPlay) {
        // The decoder list and the brand are checked on each call, so the H.265 choice follows the
        // current channel. Only a non-empty h265 DASH link counts.
        val decoderInfos = MediaCodecUtil.getDecoderInfos("video/hevc", false, false)
        useH265 = if (decoderInfos.size > 0 && preferenceStorage.deviceSupportH265) {
            if (!linkPlay.h265?.dash.isNullOrEmpty()) {
                val brand = Build.BRAND
                // Xiaomi and Redmi devices do not play K+ channels in H.265
                val isRestrictedDevice =
                    if (brand.lowercase(Locale.getDefault()) == "xiaomi" ||
                        brand.lowercase(Locale.getDefault()) == "redmi"
                    ) {
                        liveChannel.value?.drmServiceName == "K+"
                    } else {
                        false
                    }
                !isRestrictedDevice
            } else {
                false
            }
        } else {
            false
        }
        // With streamType empty, the pick is the first non-empty h264 link in the order dash, dash
        // backups, hls, hls backups, or dash265 when H.265 is usable. Example: with dash and
        // dashBackup1 empty and dashBackup2 set, the pick is dash264_backup_2.
        streamType = if (streamType.isEmpty()) {
            if (!useH265) {
                when {
                    !linkPlay.h264?.dash.isNullOrEmpty() -> "dash264"
                    !linkPlay.h264?.dashBackup1.isNullOrEmpty() -> "dash264_backup_1"
                    !linkPlay.h264?.dashBackup2.isNullOrEmpty() -> "dash264_backup_2"
                    !linkPlay.h264?.hls.isNullOrEmpty() -> "hls264"
                    !linkPlay.h264?.hlsBackup1.isNullOrEmpty() -> "hls264_backup_1"
                    !linkPlay.h264?.hlsBackup2.isNullOrEmpty() -> "hls264_backup_2"
                    else -> "invalid"
                }
            } else {
                "dash265"
            }
        } else {
            // Otherwise the pick moves one step along dash265, dash264, dash264_backup_1,
            // dash264_backup_2, invalid, or along hls264, hls264_backup_1, hls264_backup_2,
            // invalid. A DASH chain never moves to HLS, and invalid stays invalid.
            when (streamType) {
                "dash264_backup_1" -> "dash264_backup_2"
                "hls264" -> "hls264_backup_1"
                "hls264_backup_1" -> "hls264_backup_2"
                "dash264" -> "dash264_backup_1"
                "dash265" -> "dash264"
                else -> "invalid"
            }
        }
    }

    /**
     * Sets the dialog type without emitting, so a later showDialog of this type is dropped.
     */
    fun updateDialogType(dialogType: String) {
        currentDialogType = dialogType
    }

    /**
     * Stores the live TV ribbon and calls onLoaded only on a success with data; on a failure
     * onLoaded is never called.
     */
    override fun fetchLiveTvRibbon(onLoaded: (() -> Unit)?) {
        liveTvApi.getLiveTvRibbon(0, 0).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                val item = result.data
                if (item != null) {
                    liveTvRibbon = item
                    onLoaded?.invoke()
                }
            }
        }
    }

    /** The guide's channel picker: the ribbon of the current channels, then the picker (liveTvRibbonLoaded). */
    fun loadCurrentRibbonDetails() = loadLiveTvRibbon()

    /**
     * A cached ribbon with items emits liveTvRibbonLoaded at once. An empty or missing one is
     * fetched first, and a failed fetch emits nothing.
     */
    fun loadLiveTvRibbon() {
        val ribbon = liveTvRibbon
        if (ribbon != null && ribbon.items.isNotEmpty()) {
            liveTvRibbonLoaded.setValue("")
            return
        }
        fetchLiveTvRibbon { liveTvRibbonLoaded.setValue("") }
    }

    /**
     * Detaches the listener after disconnecting, drops the manager, then calls the callback
     * synchronously. The callback is also called when no manager exists.
     */
    override fun disconnectSocket(callback: SocketCloseCallback?) {
        socketManager?.let { manager ->
            val socket = manager.socket
            if (socket != null) {
                socket.disconnect()
                socket.setListener(null)
            }
            manager.socket = null
        }
        socketManager = null
        callback?.onClosed()
    }

    /**
     * Builds the same config as qnetListener.onSessionReady, but does not post a play URL.
     */
    fun updateDrmConfig(userId: String, sessionId: String) {
        val drmMerchant = liveChannel.value?.drmMerchant ?: "qnet"
        drmConfig = DrmConfig(
            drmMerchant,
            AppConfig.INSTANCE["DRMTODAY_ENV"],
            AppConfig.INSTANCE["SIGMA_DRM_ENV"],
            userId,
            sessionId,
            liveChannel.value?.id ?: "",
            "vod"
        )
    }

    /**
     * Timers stop first. With qnet bypassed the parent is cleared at once. With no qnet session
     * the socket is disconnected first. With a session, super.onCleared runs only from pingThen's
     * callback.
     */
    public override fun onCleared() {
        cancelEpgTimer()
        cancelSessionTimer()
        if (isQnetBypassed) {
            super.onCleared()
        } else {
            val session = qnetSession
            if (session == null) {
                disconnectSocket()
                super.onCleared()
            } else {
                session.pingThen { super.onCleared() }
            }
        }
    }

    fun cancelSessionTimer() {
        sessionCountDownTimer?.cancel()
        sessionCountDownTimer = null
    }

    /**
     * Maps a popup key through PopupFormatter with the user's preferences; a null key is passed as
     * empty.
     */
    fun resolveDialogType(key: String?): String = PopupFormatter.resolvePopupType(preferenceStorage, key.orEmpty())

    /**
     * Without a stored session token, only isSessionStarted is reset. Otherwise the token is sent
     * to endSessionPlay. Whatever the answer, the token is then cleared, the session timer
     * cancelled and sessionPlay set to null.
     */
    override fun endPlaySession() {
        isSessionStarted = false
        if (preferenceStorage.sessionPlayToken.isEmpty()) {
            return
        }
        addDisposable(
            liveTvApi.endSessionPlay(preferenceStorage.sessionPlayToken).applyIoMainSchedulers().subscribeWithResult {
                preferenceStorage.sessionPlayToken = ""
                cancelSessionTimer()
                sessionPlay.setValue(null)
            }
        )
    }

    /**
     * With socket configs set, it disconnects (which calls the callback) and clears them; with
     * none, it calls the callback itself. Either way the callback runs once and synchronously, and
     * selectChannel and reloadChannel continue only from it.
     */
    fun closeSocket(callback: SocketCloseCallback?) {
        socketConfigs.value?.let {
            disconnectSocket(callback)
            socketConfigs.setValue(null)
        } ?: callback?.onClosed()
    }

    /**
     * Replaces any earlier menu request; only a success with data updates menu.
     */
    fun fetchMenu() {
        menuDisposable?.let { removeDisposable(it) }
        menuDisposable = liveTvApi.getMenu("v5").applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                result.data?.let { menu.setValue(it) }
            }
        }
    }

    /**
     * Loads a channel and starts it. On success it publishes the channel, then plays either the
     * given guide entry through selectEpg (any status but current) or the live programme, whose
     * end time arms the next EPG refresh. It then drops the qnet session and decides playback by
     * permission code and DRM service. A 423 error shows the response body as a toast.
     */
    fun fetchChannelDetail(channelId: String, epg: EpgBundle?) {
        channelDetailDisposable?.let { removeDisposable(it) }
        val disposable = liveTvApi.getChannelDetail(channelId, preferenceStorage.networkType, "30.5.8")
            .applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val channel = result.data
                    if (channel != null && result.status == Result.Status.SUCCESS) {
                        liveChannel.setValue(channel)
                        // channelLoaded and dvrEnabled are posted, so observers see them after
                        // liveChannel, which is set here synchronously.
                        channelLoaded.postValue(channel)
                        dvrEnabled.postValue(channel.isCatchUp)
                        if (epg != null && epg.status != EpgStatus.IN_CURRENT) {
                            isCatchup = true
                            selectEpg(epg, 0L, channelId)
                        } else {
                            val epgData = channel.programme
                            if (epgData != null) {
                                isCatchup = false
                                currentEpg.postValue(epgData)
                                if (currentEpgId == epgData.id) {
                                    epgTimerRetry += 2
                                } else {
                                    epgTimerRetry = 0
                                }
                                currentEpgId = epgData.id
                                currentEpgIdLiveData.setValue(currentEpgId)
                                if (!isInBackground) {
                                    // timeEnd is in seconds. A timer is armed only if none is
                                    // pending, the end time is known and epgTimerRetry is below
                                    // 11. An end already past is replaced by epgTimerRetry × 2 s
                                    // from now: 0 fires at once, 2 after 4 s, 10 after 20 s, and
                                    // at 12 nothing is armed.
                                    var endTime = epgData.timeEnd * 1000L
                                    if (epgTimer == null && endTime > 0L && epgTimerRetry < 11) {
                                        if (endTime <= System.currentTimeMillis()) {
                                            endTime = epgTimerRetry * 2000 + System.currentTimeMillis()
                                        }
                                        epgTimer = Timer().also { it.schedule(EpgRefreshTask(this), Date(endTime)) }
                                    }
                                } else {
                                    // In the background a pending timer is cancelled instead of
                                    // armed.
                                    cancelEpgTimer()
                                }
                            }
                        }
                        // The previous channel's qnet session is released on every success, so the
                        // null check below always builds a new one for a qnet or hbo channel.
                        qnetSession?.release()
                        qnetSession = null
                        val permissionCode = channel.permission
                        // For permission codes other than 206: 405 and 429 close the socket and
                        // post nothing. 145 posts nothing, and only from its second occurrence
                        // stores the kid-content event. Any other code posts a null play URL.
                        if (permissionCode != 206) {
                            if (permissionCode == 405 || permissionCode == 429) {
                                closeSocket(null)
                            } else if (permissionCode != 145) {
                                playUrl.postValue(null)
                            } else if (isFirstKidCheck) {
                                isFirstKidCheck = false
                            } else {
                                CacheHolder.store(EventProperties().apply {
                                    eventName = "global_event/display_dialog_content_not_for_kid"
                                })
                            }
                        } else if (isDrmChannel()) {
                            when (channel.drmServiceName) {
                                "hbo", "qnet" -> {
                                    if (qnetSession == null) {
                                        qnetSession = QnetSessionManager(getDisposables(), liveTvApi, qnetListener)
                                    }
                                    // Without bypass, the URL comes later from
                                    // qnetListener.onSessionReady.
                                    if (!isQnetBypassed) {
                                        qnetSession?.fetchSession(channel.id.orEmpty(), channelId, "livetv")
                                        return@subscribeWithResult
                                    }
                                    // Bypassed: the existing config, if there is one, gets the
                                    // channel id as its asset id, and the URL is posted at once
                                    // unless catch-up plays.
                                    drmConfig?.assetId = liveChannel.value?.id ?: ""
                                    if (!isCatchup) {
                                        isRetrying = false
                                        streamType = ""
                                        trackingInfo.fallbackStream = false
                                        playUrl.postValue(resolvePlayUrl())
                                    }
                                    return@subscribeWithResult
                                }
                                "K+" -> {
                                    // Playback is refused when an su binary is found on the device.
                                    val paths = arrayOf(
                                        "/sbin/", "/system/bin/", "/system/xbin/",
                                        "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                                        "/system/bin/failsafe/", "/data/local/"
                                    )
                                    // One listed path holding an su file is enough; the error
                                    // event is then posted and the socket is not connected.
                                    var isRooted = false
                                    for (path in paths) {
                                        if (File(path + "su").exists()) {
                                            isRooted = true
                                            break
                                        }
                                    }
                                    if (isRooted) {
                                        playerEvent.postValue(EventProperties().apply {
                                            eventName = "ui/show_error_player_root"
                                        })
                                        return@subscribeWithResult
                                    }
                                    // Playback continues from connectKplusSocket's callbacks.
                                    connectKplusSocket(channel)
                                    return@subscribeWithResult
                                }
                            }
                            // Other DRM services: a DRM config built with the user token, then the
                            // play URL unless catch-up plays.
                            val userId = if (preferenceStorage.userId.isNullOrEmpty()) {
                                "anonymous_" + preferenceStorage.getDeviceId()
                            } else {
                                preferenceStorage.userId ?: ("anonymous_" + preferenceStorage.getDeviceId())
                            }
                            val drmMerchant = liveChannel.value?.drmMerchant ?: ""
                            drmConfig = DrmConfig(
                                drmMerchant,
                                AppConfig.INSTANCE["DRMTODAY_ENV"],
                                AppConfig.INSTANCE["SIGMA_DRM_ENV"],
                                userId,
                                preferenceStorage.getUserToken().orEmpty(),
                                channel.id.orEmpty()
                            )
                            if (!isCatchup) {
                                isRetrying = false
                                streamType = ""
                                trackingInfo.fallbackStream = false
                                playUrl.postValue(resolvePlayUrl())
                            }
                        } else if (!isCatchup) {
                            isRetrying = false
                            streamType = ""
                            trackingInfo.fallbackStream = false
                            playUrl.postValue(resolvePlayUrl())
                        }
                    }
                } else if (result.status == Result.Status.ERROR && result.throwable is HttpException) {
                    // For 423 the raw error body is the message. Reading it can throw, and the
                    // exception is only printed. Other HTTP errors and non-HTTP failures show
                    // nothing.
                    if (result.throwable.code() == 423) {
                        try {
                            val message = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                            if (message != null) {
                                currentDialogType = ""
                                uiEvent.setValue(EventProperties().apply {
                                    eventName = "ui/show_toast"
                                    params["message"] = message
                                })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        addDisposable(disposable)
        channelDetailDisposable = disposable
    }

    /**
     * Remembers menuId and replaces any earlier ribbon request. A success pushes the same response
     * to ribbonResponse and ribbonResponseUpdate, which indexOfRibbon and ribbonAt then read.
     */
    fun fetchRibbons(menuId: String) {
        this.menuId = menuId
        ribbonDisposable?.let { removeDisposable(it) }
        val disposable = liveTvApi.getRibbons(menuId).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                val response = result.data
                if (response != null) {
                    ribbonResponse.setValue(response)
                    ribbonResponseUpdate.setValue(response)
                }
            }
        }
        addDisposable(disposable)
        ribbonDisposable = disposable
    }

    /**
     * Outside kids mode, the day's entries go straight to epgResponse. In kids mode the ids of
     * entries not yet started go to fetchSubscribedContent. Two EpgResponseConsumer objects built
     * from the entries and the LiveData then handle its value and its error. A failed guide
     * request sets an empty EpgResponse.
     */
    fun fetchEpg(channelId: String?, date: String?, epgResponse: MutableLiveData<EpgResponse>) {
        addDisposable(liveTvApi.getEpg(date, channelId).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                val response = result.data
                if (response != null) {
                    if (!preferenceStorage.isKidsMode()) {
                        epgResponse.setValue(response)
                    } else {
                        val map = HashMap<String, ArrayList<String>>()
                        val list = ArrayList<String>()
                        val now = System.currentTimeMillis() / 1000
                        for (data in response) {
                            // Since timeEnd > now, the test keeps entries with now <= timeStart.
                            // Example with now at 1000: start 1200 and end 1500 is kept; start 900
                            // and end 1100 is on air and dropped; an end of 950 is over and
                            // dropped.
                            if (data.timeEnd > now && (now <= data.timeStart || now >= data.timeEnd)) {
                                list.add(data.id)
                            }
                        }
                        map["list_id"] = list
                        addDisposable(
                            liveTvApi.fetchSubscribedContent(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                EpgResponseConsumer(response, epgResponse),
                                EpgResponseConsumer(epgResponse, response),
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                        )
                    }
                }
            } else {
                epgResponse.setValue(EpgResponse())
            }
        })
    }

    /**
     * type 102 loads watched channels, 103 favourites, and anything else (null too) the ribbon's
     * items, 200 per page at ribbonPage. A failure gives an empty list. When no channel was picked
     * at call time and this ribbon is first in ribbonResponse, its first item is selected.
     */
    fun fetchRibbonItems(ribbonId: String?, items: MutableLiveData<ArrayList<DetailsItem>>, type: Int?) {
        // Read before the request, so a channel picked while the request runs does not stop the
        // auto-select.
        val currentChannelId = channelBundle.value?.channelId
        if (type != 102) {
            if (type != 103) {
                liveTvApi.fetchRibbonItem(ribbonId.orEmpty(), limit = 200, page = ribbonPage).applyIoMainSchedulers()
                    .subscribeWithResult { result ->
                        if (result.status == Result.Status.SUCCESS) {
                            val item = result.data
                            if (item != null) {
                                // Only the generic ribbon request updates channelRibbon; the
                                // watched and favourite lists leave it as it was.
                                channelRibbon = item
                                items.setValue(item.items)
                                if (currentChannelId == null && indexOfRibbon(ribbonId) == 0) {
                                    item.items.firstOrNull()?.let { selectChannel(ChannelBundle(it.id)) }
                                }
                            }
                        } else {
                            items.setValue(ArrayList())
                        }
                    }
            } else {
                addDisposable(liveTvApi.getFavoriteChannels().applyIoMainSchedulers().subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        val list = result.data
                        if (list != null) {
                            items.setValue(list)
                            if (currentChannelId == null && indexOfRibbon(ribbonId) == 0) {
                                list.firstOrNull()?.let { selectChannel(ChannelBundle(it.id)) }
                            }
                        }
                    } else {
                        items.setValue(ArrayList())
                    }
                })
            }
        } else {
            addDisposable(liveTvApi.getWatchedChannels().applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val list = result.data
                    if (list != null) {
                        items.setValue(list)
                        if (currentChannelId == null && indexOfRibbon(ribbonId) == 0) {
                            list.firstOrNull()?.let { selectChannel(ChannelBundle(it.id)) }
                        }
                    }
                } else {
                    items.setValue(ArrayList())
                }
            })
        }
    }

    /**
     * Returns null for a negative or too large index or before ribbons load, so passing
     * indexOfRibbon's -1 gives null.
     */
    override fun ribbonAt(index: Int): RibbonResponseItem? {
        val response = ribbonResponse.value
        if (response != null && index >= 0 && index <= response.size - 1) {
            return response[index]
        }
        return null
    }

    /**
     * Each call advances streamType one step through resolveLinkPlay. Callers therefore reset
     * streamType to empty before a fresh play and leave it alone for a retry.
     */
    override fun resolvePlayUrl(): String? {
        return liveChannel.value?.playLinks?.let { resolveLinkPlay(it) }
    }

    /**
     * The guide entry's DASH link wins over its HLS link; both blank gives null.
     */
    override fun resolveEpgUrl(): String? {
        if (!currentEpg.value?.dash_link_play.isNullOrBlank()) {
            return currentEpg.value?.dash_link_play
        }
        if (!currentEpg.value?.hls_link_play.isNullOrBlank()) {
            return currentEpg.value?.hls_link_play
        }
        return null
    }

    /**
     * Returns -1 before ribbons load or when no ribbon has this id.
     */
    override fun indexOfRibbon(ribbonId: String?): Int {
        val response = ribbonResponse.value ?: return -1
        val item = ribbonResponse.value?.firstOrNull { it.id == ribbonId }
        return response.indexOf(item)
    }

    /**
     * Stores the expiry from any success (0 when absent), but emits kplusValidated only when the
     * result code is 0. On failure, an HTTP 401 or 426 stores a token refresh event, and other
     * failures do nothing more. canValidateKplus is reset in every case.
     */
    override fun validateKplus(
        accessToken: String?,
        contractId: String?,
        device_id: String,
        platform: String?,
        device_type: String,
        os_version: String,
    ) {
        liveTvApi.validateKplus(accessToken.orEmpty(), contractId.orEmpty(), device_id, platform.orEmpty(), device_type, os_version)
            .applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    kplusExpiredTime = result.data?.result?.expiredAt ?: 0L
                    if (result.data?.result?.code == 0) {
                        kplusValidated.setValue(result.data)
                    }
                } else {
                    val code = (result.throwable as? HttpException)?.response()?.code() ?: -1
                    if (code == 401 || code == 426) {
                        CacheHolder.store(EventProperties().apply { eventName = "global_event/refresh_token" })
                    }
                }
                canValidateKplus = true
            }
    }
}

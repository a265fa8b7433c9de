/*
 * Drives the livestream and premiere player inside the livestream detail screen. Player events
 * reported through setProperties become analytics events, watch-progress logs, error recovery, DVR
 * controls and cast handoff, and LiveData observers registered in onViewCreated feed further state
 * into the same overlays, tooltips, warnings, ads and dialogs. Most logic reaches the view model
 * through the parent detail fragment, while the simple getters read a separate activity-scoped
 * one. Every view lookup goes through a per-view cache that is cleared when the view is destroyed.
 * A one-second Timer counts played seconds for milestone events, and onDestroyView stops it,
 * flushes the progress tracker and reports the completed watch.
 */
package app.details.actions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import api.ApiClient2
import api.DorviVioApi
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.hide
import com.google.android.exoplayer2.Player
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import dorvivio.phim.tv.v2.DorviVioActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.NavHostFragment
import app.analytics3.SentryLogger
import app.analytics5.AdItem
import app.billing.containsDvr as isDvrLink
import app.billing.DisplayUtils.isTablet
import app.util.dpToPx
import app.common.PlaybackRequestsKt.setupCastButton
import app.common.PlaybackRequestsKt.toWarningJson as warningMessageText
import app.common.PlaybackRequestsKt.toTaggedWarningJson as warningScreenText
import player.PlayerAnalyticsListener
import app.concurrent.ConcurrentScreenDialog
import app.dispatch2.VideoPlaybackService
import app.ui.applyIoMainSchedulers
import app.ui.clearKeepScreenOn
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import app.ui.show
import app.ui.subscribeWithResult
import featureflags.isFeatureEnabled
import featureflags.FeatureFlag
import app.popup.PlayerErrorDialog
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.shop.PlayerVisibilityListener
import app.text.HtmlText
import com.google.android.exoplayer2.util.Util as TimeFormatUtils
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import app.util2.findNavControllerOrNull
import app.util2.fromJson
import app.util2.getMimeType
import app.util2.urlOrElse
import app.widget.ScrollToPositionRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.EventType as EventPlayerType
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.LivestreamMode
import dorvivio.phim.tv.shared.const_.LivestreamState
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.concurrent_screen.InitSessionPlayReq
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment
import dorvivio.phim.tv.v2.ActivityViewModel
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

@AndroidEntryPoint
class LiveStreamPlayerFragment : HiltLiveStreamPlayerFragmentBase() {

    /**
     * Activity-scoped view model that serves the plain getters just below. By default this
     * property's JVM getter would be named getLiveStreamViewModel and would clash with the
     * function of that name further down, which returns the parent fragment's view model. The
     * JvmName gives the getter a different JVM name and keeps both declarations legal.
     */
    @get:JvmName("getActivityLiveStreamViewModel")
    val liveStreamViewModel: LiveStreamViewModel by activityViewModels()

    /**
     * Returns the activity-scoped instance, not the one that getLiveStreamViewModel() takes from
     * the parent fragment.
     */
    fun getViewModel() = liveStreamViewModel

    /**
     * Tries detailLiveStreamId first, then the loaded detail's id, and falls back to 0 when
     * neither is set. For example, with no id posted and no detail loaded yet, the result is 0.
     */
    fun getDetailLiveStreamId() = liveStreamViewModel.detailLiveStreamId.value
        ?: (liveStreamViewModel.liveStreamDetail.value?.id ?: 0)

    /**
     * A livestream has no separate episode, so the episode id is the same as the livestream id.
     */
    fun getEpisodeId() = getDetailLiveStreamId()

    /**
     * Prefers the name of the item now playing and falls back to the detail name. The result is
     * null only when both values are unset.
     */
    fun getPlayingItemName(): String? {
        return liveStreamViewModel.playingItemName.value ?: liveStreamViewModel.detailLiveStreamName.value
    }

    /**
     * Fixed to true because everything this fragment plays is treated as live.
     */
    fun isLive() = true

    /**
     * apply changes the detail object held by the view model itself and copies its id into
     * liveStreamId on every call. It returns null while no detail is loaded.
     */
    fun getItem(): DetailLiveStream? {
        return liveStreamViewModel.liveStreamDetail.value?.apply {
            liveStreamId = id
        }
    }

    /**
     * Waits intervalDelay ms, or not at all when the value is zero or negative, then runs
     * expandWarningCheckJob as a child of the receiver scope.
     */
    private suspend fun CoroutineScope.expandWarningDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            expandWarningCheckJob()
        }
    }

    /**
     * Only acts when the warning-tag motion layout rests in its end state. It then snaps the
     * layout back to progress 0 and passes 1,800,000 ms (30 minutes) to collapseWarningTag.
     */
    private fun CoroutineScope.expandWarningCheckJob() {
        if ((findViewCached(R.id.motionLayoutWarningTag) as MotionLayout?)?.currentState == com.appsflyer.R.id.end) {
            (findViewCached(R.id.motionLayoutWarningTag) as MotionLayout?)?.progress = 0f
            // The collapse call runs in lifecycleScope rather than in the receiver scope, so the
            // cancel() below does not stop it.
            lifecycleScope.launch(Dispatchers.Main) {
                collapseWarningTag(1800000L, this@LiveStreamPlayerFragment)
            }
        }
        // Ends the receiver scope once the single check has run, so the one-shot job leaves no
        // active work behind.
        cancel()
    }

    /**
     * Same delay-then-launch pattern as expandWarningDelayJob, used for attaching the player
     * listener.
     */
    private suspend fun CoroutineScope.initPlayerDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            initPlayerViewJob()
        }
    }

    /**
     * Hides the livestream warning tag and registers a new PlayerEventListener on the current
     * player. Each call adds one more listener, so this should run once per player instance.
     */
    private fun CoroutineScope.initPlayerViewJob() {
        findViewCached(R.id.layoutWarningTagLiveStream)?.hide()
        (findViewCached(R.id.vodPlayerView) as CustomExoPlayerView?)?.player?.addListener(PlayerEventListener(this@LiveStreamPlayerFragment))
        cancel()
    }

    /**
     * The concurrent-screen dialog runs on every play start. Cast play and pause are mirrored only
     * when the host is a DorviVioActivity that is casting and resumed, state is not saved, and the
     * detail has isLive == 1.
     */
    private class PlayerEventListener(private val fragment: LiveStreamPlayerFragment) : Player.EventListener {

        /**
         * The concurrent-screen check runs before any cast checks. A play start therefore always
         * reaches it, even when nothing is being cast.
         */
        override fun onIsPlayingChanged(playing: Boolean) {
            val liveStreamFragment = fragment
            if (playing) {
                liveStreamFragment.showConcurrentScreenDialog()
            }

            val activity = liveStreamFragment.activity
            if (activity is DorviVioActivity) {
                if (!activity.isCastPlaying() || liveStreamFragment.isStateSaved || activity.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
            } else return
            if (!(liveStreamFragment.liveStreamViewModel.liveStreamDetail.value?.isLive == 1 ||
                        liveStreamFragment.liveStreamViewModel.liveStreamDetail.value?.isLive == 1)
            ) {
                return
            }
            // By this point every guard has passed, so the remote device follows the local
            // play/pause state one to one.
            if (playing) {
                activity.playCast()
            } else {
                activity.pauseCast()
            }
        }
    }

    /**
     * Same delay-then-launch pattern, used for work that follows a completed ad.
     */
    private suspend fun CoroutineScope.adCompletedDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            adCompletedHandlerJob()
        }
    }

    /**
     * Passing false skips the "ad is playing" condition inside showMultiProfileWarning, so the
     * warning can appear straight after an ad even if playerProps still reports one.
     */
    private fun CoroutineScope.adCompletedHandlerJob() {
        showMultiProfileWarning(false)
        cancel()
    }

    /**
     * Same delay-then-launch pattern, used to tidy up ad-repeat UI after a player event.
     */
    private suspend fun CoroutineScope.playerEventDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            adRepeatUpdateJob()
        }
    }

    /**
     * Acts only when the ad-repeat label or the skip button is still on screen and no ad is
     * playing. In that case it removes both, empties the label, redraws the player view and
     * restores the normal fullscreen or inline controls.
     */
    private fun CoroutineScope.adRepeatUpdateJob() {
        if ((findViewCached(R.id.tvAdRepeat) as TextView?)?.visibility == View.VISIBLE ||
            (findViewCached(R.id.btnSkipAds) as Button?)?.visibility == View.VISIBLE
        ) {
            if (!playerProps.isPlayingAd) {
                (findViewCached(R.id.btnSkipAds) as Button?)?.hide()
                (findViewCached(R.id.tvAdRepeat) as TextView?)?.hide()
                (findViewCached(R.id.tvAdRepeat) as TextView?)?.text = ""
                (findViewCached(R.id.vodPlayerView) as CustomExoPlayerView?)?.invalidate()
                updateFullscreenLayout()
            }
        }
        cancel()
    }


    /**
     * Supplies the user id, mobile, email and kids-mode flag that feed analytics, error reports
     * and the share button state.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Read only by isAdsEnabled, for the list of accounts that get the debug button.
     */
    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigSource

    /**
     * Receives the LIVESTREAM_PLAYER reports that showPlayerErrorDialog builds.
     */
    @Inject
    lateinit var sentryLogger: SentryLogger

    /**
     * Created by startAdCountdown and ended by cancelCountdown. A null value means no ad countdown
     * is running.
     */
    var countDownLifecycle: TimerCountDownLifecycle? = null
    /**
     * Holds the error_type of the last player/error event. It is set to "" when that parameter is
     * not a String.
     */
    @JvmField var playerErrorType: String? = null
    /**
     * Holds the last player/error properties. For errors in the PLAYER category,
     * showPlayerErrorDialog takes the reported message and code from here instead of from its
     * arguments.
     */
    var playerProperties: PlayerProperties? = null
    /**
     * Counts which repeat of an ad onAdPrepared has reached, compared against adsModel.repeat. It
     * goes back to 0 once the count equals the repeat total.
     */
    @JvmField var adIndex = 0
    /**
     * Stamped with the wall-clock time when the one-time init_player event is tracked.
     */
    @JvmField var startTimeMillis: Long = 0L
    /**
     * Limits init_player to the first load_start of this fragment instance. Nothing here resets
     * it.
     */
    @JvmField var isStarted = false
    var isCompleted = false
    /**
     * A null value means no played-seconds timer is running. startProgressTimer only creates one
     * when the field is null, and the player/end event and onDestroyView cancel it and set it back
     * to null.
     */
    @JvmField var progressTimer: Timer? = null
    /** One instance, so the time bar keeps it once however many premiere progress ticks add it. */
    private val scrubListener = PlayerScrubListener(this)
    /**
     * Loader for the IMA ads. On player/load_start, casting begins at once only when this is null,
     * because with ads present it waits for load_completed instead.
     */
    @JvmField
    var adsLoader: ImaAdsLoader? = null
    /**
     * Built in onCreate from eventsEmitter and handed to the player through getAnalyticsListener.
     * Its attributes are re-initialised before each repeated ad request.
     */
    @JvmField var analyticsListener: PlayerAnalyticsListener? = null
    /**
     * The dialog is created on the main thread after the network ping. errorDialogShown is set as
     * soon as the request is made, so load_completed can clear the flag even when the dialog has
     * not appeared yet.
     */
    var errorDialog: PlayerErrorDialog? = null
    var errorDialogShown = false
    /**
     * Set in onDestroyView. Nothing in this class sets it back to false.
     */
    var isViewDestroyed = false
    /**
     * Parsed lazily from the "multi_profile" remote config key the first time a warning screen is
     * shown. Until then, cast custom data carries no warning fields.
     */
    var multiProfileWarning: MultiProfileWarning? = null
    /**
     * In onDestroy, removed through its own parent manager, but only if it is still added, visible
     * and a HiltBaseFragment.
     */
    @JvmField var overlayFragment: Fragment? = null
    /**
     * Maps a view id to the view found in the current hierarchy. It is cleared in onDestroyView
     * and clearViewCache so that a recreated view never receives stale View objects.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * A shared buffer and formatter for ExoPlayer's Util.getStringForTime. That call resets the
     * builder's length before writing, so both can be reused on every progress tick.
     */
    val formatBuilder: StringBuilder = StringBuilder()

    val formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Starts as true. player/buffering sets it from params with as? Boolean, so a missing or
     * non-boolean value becomes null. The progress handling only runs when the value is not true,
     * so null counts as not buffering.
     */
    var buffering: Boolean? = true

    /**
     * One JSON entry is added per player/error event and sent as linkPlayDetail with the error
     * report. The list is never trimmed while the fragment lives.
     */
    var playbackLogs: ArrayList<JSONObject> = arrayListOf()
    /**
     * Cleared on load_completed and set to the detail id when an error dialog is shown. When it is
     * empty and nothing is playing, closing counts as exit_before_started.
     */
    var contentId = ""
    /**
     * Atomic because the Timer thread increments it every second while the main thread reads it
     * for events and resets it in onDestroyView.
     */
    var totalPlayedSeconds = AtomicLong(0L)
    /**
     * Returned by getPlayerConstants. Nothing in this class changes it from portrait.
     */
    var screenOrientation = Orientation.PORTRAIT
    /**
     * Tooltips currently on screen. The premiere tooltip is added only when none of its type
     * exists yet, so that type appears at most once until dismissTooltips clears the list.
     */
    val tooltips: ArrayList<AdItem> by lazy { ArrayList<AdItem>() }
    /**
     * Collects PLAY and PAUSE progress records. Tracking starts on resume and on play, and stops
     * on pause of the fragment or the player.
     */
    @JvmField val progressTracker = ProgressTrackingManager<LogContentProgress>()
    /**
     * Local player volume saved before the player is muted for casting. It is restored when the
     * cast disconnects, stops or fails, and defaults to 1.0 when no player exists.
     */
    @JvmField var castVolume = 1.0f
    /**
     * Shared across the activity. userPhone is read once as a referral on the first play, and
     * topUpEvents is observed in onViewCreated.
     */
    val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * Sends each player event by name to its own handling. Names not listed fall through and are
     * ignored.
     */
    override fun setProperties(properties: PlayerProperties) {
        when (properties.eventName) {
            "player/error" -> {
                // Kept so a later PLAYER-category dialog can report the message and code of this
                // exact error.
                this.playerProperties = properties
                playerErrorType = if (properties.params["error_type"] is String) properties.params["error_type"] as? String else ""
                // The streaming protocol sits under "detail" in the log, and the other fields sit
                // at the top level.
                val errorLog = JSONObject()
                val detailData = JSONObject()
                try {
                    detailData.put("streamingProtocol", getLiveStreamViewModel()?.getStreamType())
                    errorLog.put("linkPlay", getLiveStreamViewModel()?.getCurrentPlayUrl() ?: "")
                    errorLog.put("currentTime", playerProps.position.toString())
                    errorLog.put("detail", detailData)
                    errorLog.put("errorCode", properties.params["error_code"] as? String ?: "")
                    errorLog.put("errorType", properties.params["error_type"] as? String ?: "")
                    errorLog.put("errorMessage", properties.params["error_message"] as? String ?: "")
                    errorLog.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The entry is added even when a put above threw, so a partly filled log still
                // reaches the error report.
                playbackLogs.add(errorLog)
                // With the flag on, a metadata refetch replaces local error handling. The return
                // skips handlePlayerError, and LiveStreamResultObserver receives the result. The
                // subscription is registered with the view model through addDisposable.
                if (isFeatureEnabled(FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER)) {
                    getLiveStreamViewModel()?.let { viewModel ->
                        viewModel.addDisposable(
                            ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java).fetchLiveStreamMetadata(viewModel.currentContentId)
                                .applyIoMainSchedulers()
                                .subscribeWithResult(LiveStreamResultObserver(viewModel))
                        )
                    }
                    return
                }

                // A missing or non-String parameter becomes "" rather than null.
                val errorType = properties.params["error_type"]?.let { if (it is String) it else "" } ?: ""
                val errorMessage = properties.params["error_message"]?.let { if (it is String) it else "" } ?: ""
                // The "PLAYER" category makes showPlayerErrorDialog read the message and code from
                // the stored playerProperties.
                handlePlayerError(errorType, "PLAYER", errorMessage)
            }
            "player/pause" -> {
                // Duration and position are stored in whole seconds (toSeconds truncates, so
                // 95,400 ms becomes 95), together with the current Unix time in seconds.
                progressTracker.addLog(
                    LogContentProgress(
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                        PlayerAction.PAUSE,
                        System.currentTimeMillis() / 1000
                    )
                )
                // The PAUSE record is added before tracking stops, so the pause is the last entry
                // of this stretch.
                progressTracker.stopTracking()
            }
            "player/load_completed" -> {
                // Only real content is handed to the cast device, never an ad that has just
                // loaded.
                if (!playerProps.isPlayingAd) {
                    startCasting()
                }
                // Loading has finished, so progress ticks may update the DVR UI. The empty
                // contentId marks that no error dialog is pending.
                buffering = false
                contentId = ""
                // This does nothing when the timer already runs, so repeated loads never create a
                // second timer.
                startProgressTimer()
                // The view model keeps the first playerProps it receives. Later loads do not
                // replace it.
                if (getLiveStreamViewModel()?.playerProps == null) {
                    getLiveStreamViewModel()?.playerProps = playerProps
                }
                getLiveStreamViewModel()?.let { viewModel ->
                    val detailId = getLiveStreamViewModel()?.liveStreamDetail?.value?.id
                    // The watch session starts with a single PLAY record at the current position.
                    val progress = mutableListOf(
                        LogContentProgress(
                            TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                            TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                            PlayerAction.PLAY,
                            System.currentTimeMillis() / 1000,
                            0.2
                        )
                    )
                    // Keeps the part of the codec string before the first dot, so "avc1.64001F" is
                    // reported as "avc1". The value is null when no video format is known.
                    val codec = getLiveStreamViewModel()?.playerProps?.videoFormat?.codecs?.split(".")?.firstOrNull()
                    viewModel.startWatchTracking(
                        WatchSession(null, detailId, 0, progress, videoCodec = codec)
                    )
                }
                // A stream that loads after a failure closes any error dialog still on screen.
                if (errorDialogShown) {
                    errorDialog?.dismiss()
                    errorDialogShown = false
                }
            }
            "player/buffering" -> {
                // While buffering, both the play and the pause buttons are hidden. The progress
                // branch shows the correct one again once buffering ends.
                buffering = properties.params["buffering"] as? Boolean
                (findViewCached(R.id.btn_play) as? ImageButton)?.hide()
                (findViewCached(R.id.btn_pause) as? ImageButton)?.hide()
            }
            "player/play" -> {
                // The multi-profile warning is shown only on the device itself. Under a host that
                // is not the cast-capable activity, the cast reference is null and the warning is
                // skipped.
                val dorviVioActivity = activity as? DorviVioActivity
                if (dorviVioActivity != null && !dorviVioActivity.isCastPlaying()) {
                    showMultiProfileWarning(true)
                }

                // "livestream started" is tracked for content only, never for an ad.
                if (!playerProps.isPlayingAd) {
                    getLiveStreamViewModel()?.liveStreamDetail?.value?.let {
                        val eventProperties = EventProperties()
                        eventProperties.eventName = "livestream started"
                        val params = eventProperties.params
                        params["content_id"] = it.id
                        params["user_id"] = preferenceStorage.userId
                        params["content_name"] = it.title
                        // livestream_status is true unless the detail is marked as coming soon.
                        params["livestream_status"] = it.isComingSoon != 1
                        params["is_premiere"] = it.isPremiere == 1

                        // A non-empty value is a one-time referral. It is cleared after use, so
                        // the next play event is not credited to it again.
                        val ref = activityViewModel.userPhone
                        if (!ref.isNullOrEmpty()) {
                            params["referal"] = "direct"
                            params["referal_url"] = ref
                            activityViewModel.userPhone = ""
                        }

                        // A search result index above 0 marks a play started from search. A
                        // non-empty keyword gives "search_indirect", otherwise "search_direct".
                        // For example, index 3 with keyword "abc" gives content_position 3 and
                        // keyword_name "abc". Both arguments are removed, so a replay is not
                        // attributed to the search again.
                        val searchIndex = arguments?.getInt("search_item_index_selected", 0) ?: 0
                        if (searchIndex > 0) {
                            val searchTerm = arguments?.getString("search_keyword", "") ?: ""
                            if (searchTerm.isNotEmpty()) {
                                params["keyword_name"] = searchTerm
                            }

                            params["content_position"] = searchIndex
                            params["referal"] = if (searchTerm.isEmpty()) "search_direct" else "search_indirect"

                            arguments?.remove("search_item_index_selected")
                            arguments?.remove("search_keyword")
                        }

                        AnalyticsManager.trackEvent(eventProperties)
                    }
                }

                // Playing means buffering is over. The timer starts if it is not running, and a
                // PLAY record is added before tracking resumes.
                buffering = false
                startProgressTimer()
                progressTracker.addLog(
                    LogContentProgress(
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                        PlayerAction.PLAY,
                        System.currentTimeMillis() / 1000
                    )
                )
                progressTracker.startTracking()
            }
            "player/progress" -> {
                // Posting with delay(0) runs updateWarningTag in a later main-thread pass, after
                // this event handler has returned.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(0L)
                    updateWarningTag()
                }
                // The DVR handling below only applies to premieres. Every other livestream type
                // stops here.
                val liveStreamType = getLiveStreamViewModel()?.liveStreamType
                if (liveStreamType != LivestreamState.LIVESTREAM_PREMIERE_LIVE
                    && getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_PREMIERE
                ) {
                    return
                }
                // Nothing changes while buffering is true, so the DVR labels do not flicker during
                // stalls.
                if (buffering != true) {
                    if (playerProps.position >= 0L && playerProps.duration >= 0L) {
                        // distance from the live edge
                        val behindLive = playerProps.duration - playerProps.position
                        // More than 20 s behind a known duration counts as DVR (PREMIERE) mode.
                        // Anything else, including a duration of 0, counts as being at the live
                        // edge (PREMIERE_LIVE).
                        if (behindLive > 20000L && playerProps.duration > 0L) {
                            getLiveStreamViewModel()?.setLiveStreamType(LivestreamState.LIVESTREAM_PREMIERE)
                            // ExoPlayer writes "mm:ss", or "h:mm:ss" from one hour upwards, so
                            // 30,000 ms shows as "-00:30".
                            val position = TimeFormatUtils.getStringForTime(formatBuilder, formatter, behindLive)
                            (findViewCached(R.id.dvr_position) as? TextView)?.text = "-$position"
                            (findViewCached(R.id.btnLive) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_dot, 0, 0, 0)
                            val vodPlayerView = findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView
                            // The skip buttons are shown only while the controller is visible, in
                            // line with updatePlayerOverlay.
                            if (vodPlayerView != null && vodPlayerView.isControllerVisible) {
                                findViewCached(R.id.ibSkipBackward)?.visibility = View.VISIBLE
                                findViewCached(R.id.ibSkipForward)?.visibility = View.VISIBLE
                            }
                        } else {
                            getLiveStreamViewModel()?.setLiveStreamType(LivestreamState.LIVESTREAM_PREMIERE_LIVE)
                            (findViewCached(R.id.dvr_position) as? TextView)?.text = getString(R.string.dvr_premiere)
                            (findViewCached(R.id.btnLive) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_dot_active, 0, 0, 0)
                            // At the live edge there is nothing ahead to skip to. INVISIBLE keeps
                            // the button's space in the layout.
                            findViewCached(R.id.ibSkipForward)?.visibility = View.INVISIBLE
                        }
                        findViewCached(R.id.btnLive)?.visibility = View.VISIBLE
                        findViewCached(R.id.dvr_position)?.visibility = View.VISIBLE
                        findViewCached(R.id.exo_progress)?.visibility = View.VISIBLE
                        (findViewCached(R.id.exo_progress) as? PreviewTimeBar)?.addListener(scrubListener)
                        findViewCached(R.id.seekContainer)?.visibility = View.VISIBLE
                        // Whichever of the play and pause buttons fits the current playing state
                        // is shown, and the other is hidden.
                        if (!isPlaying()) {
                            findViewCached(R.id.btn_play)?.visibility = View.VISIBLE
                            (findViewCached(R.id.btn_pause) as? ImageButton)?.hide()
                        } else {
                            findViewCached(R.id.btn_pause)?.visibility = View.VISIBLE
                            (findViewCached(R.id.btn_play) as? ImageButton)?.hide()
                        }
                    } else if (resumePosition >= 0L && isVisible) {
                        // A negative position or duration means the player has no usable timeline
                        // yet. It is sent back to resumePosition, but only while the fragment is
                        // visible.
                        seekTo(resumePosition)
                    }
                    // The premiere-lock tooltip appears only while the controls are visible.
                    if ((findViewCached(R.id.vodPlayerView) as CustomExoPlayerView).isControllerVisible) {
                        if (getLiveStreamViewModel()?.isPremiereLocked() == true) {
                            // Only one premiere tooltip may exist. Showing it closes the
                            // fullscreen tooltip so that the two never overlap.
                            if (tooltips.none { it.type == LivestreamMode.LIVESTREAM_PREMIERE }) {
                                val tooltip = createPremiereTooltip()
                                tooltips.add(tooltip)
                                tooltip.show()
                                tooltips.firstOrNull { it.type == LivestreamMode.LIVESTREAM_FULLSCREEN }?.dismiss()
                            }
                        }
                    }
                }
            }
            "player/load_start" -> {
                // init_player is tracked once per fragment, and trailers never count.
                if (!isStarted && getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_TRAILER) {
                    trackLivestreamEvent("init_player", null)
                    startTimeMillis = System.currentTimeMillis()
                    isStarted = true
                }
                // Without ads, casting can begin as soon as loading starts. With ads, it waits for
                // load_completed of the content.
                if (adsLoader == null) startCasting()
            }
            "player/end" -> {
                // A trailer loops with REPEAT_MODE_ONE, so its end never counts as the end of the
                // livestream.
                if (getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_TRAILER) {
                    progressTimer?.cancel()
                    progressTimer = null
                    val eventProperties = EventProperties()
                    eventProperties.eventName = "global_event/PLAYER_END_LIVESTREAMS"
                    CacheHolder.store(eventProperties)
                    // The end event is cached first, so it is stored even when no view model is
                    // available to switch to the END state.
                    val viewModel = getLiveStreamViewModel() ?: return
                    viewModel.setLiveStreamType(LivestreamState.LIVESTREAM_END)
                }
            }
        }
    }

    /**
     * Returns screenOrientation, which starts as portrait.
     */
    override fun getPlayerConstants(): Orientation {
        return screenOrientation
    }

    /**
     * Builds the cast payload, or returns null when no URL or no MIME type can be found. For a
     * live detail (isLive == 1), the h264 play link is used, with PlayUrlSupplier as the fallback
     * when that link is missing. For any other detail, the HLS linkPlay is used.
     */
    fun buildCastMediaInfo(): MediaInfo? {
        val viewModel = getLiveStreamViewModel()
        var info: MediaInfo? = null
        val url: String? = if (viewModel != null) {
            if (viewModel.liveStreamDetail.value?.isLive == 1) {
                val play = viewModel.liveStreamDetail.value?.playLinks
                if (play != null) urlOrElse(play.h264?.url, PlayUrlSupplier(play)) else null
            } else {
                viewModel.liveStreamDetail.value?.linkPlay?.hls_link_play
            }
        } else {
            null
        }
        val metadata = MediaMetadata(2)
        // Uri.parse throws NullPointerException for a null poster. Catching it means a detail
        // without a poster is still cast, just without an image.
        try {
            val uri = Uri.parse(viewModel?.liveStreamDetail?.value?.images?.poster)
            metadata.addImage(WebImage(uri, 0, 0))
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        viewModel?.liveStreamDetail?.value?.title?.let {
            metadata.putString("com.google.android.gms.cast.metadata.TITLE", it)
        }
        if (url != null) {
            val mimeType = getMimeType(url)
            if (mimeType != null) {
                val stream = getLiveStreamViewModel()?.liveStreamDetail?.value
                val warning = multiProfileWarning
                // Detail fields are copied only when a detail is loaded. Warning text is added
                // only after showMultiProfileWarning has parsed the remote warning config.
                val customData = JSONObject()
                if (stream != null) {
                    customData.put("id", stream.id)
                    customData.put("groupId", stream.groupId)
                    customData.put("type", 0)
                    customData.put("title", stream.title)
                    customData.put("shortDescription", stream.shortDescription)
                    customData.put("isPremiere", stream.isPremiere)
                    customData.put("isLive", stream.isLive)
                    customData.put("isComingSoon", stream.isComingSoon)
                    customData.put("warningTag", stream.warningTag)
                    if (warning != null) {
                        customData.put("warningScreen", warningScreenText(stream.warningScreen, warning))
                        customData.put("warningMessage", warningMessageText(stream.warningMessage ?: "", warning))
                    }
                }
                // The key becomes "detail_id". playPreRollAds reads the same key back from the
                // remote media to tell whether this content is already on the cast device.
                customData.put("DETAIL_ID".lowercase(), viewModel?.currentContentId)
                val builder = MediaInfo.Builder(url)
                builder.setStreamType(1)
                builder.setContentType(mimeType)
                builder.setMetadata(metadata)
                builder.setCustomData(customData)
                info = builder.build()
            }
        }
        return info
    }

    /**
     * Recovers only for a detail that is live and not coming soon. For any other state nothing
     * happens. The player is reset and replayed unless the stream format is "invalid", in which
     * case the error dialog opens. Note that errorType is passed on as errCode and errorCategory
     * as errType.
     */
    @SuppressLint("SuspiciousIndentation")
    fun handlePlayerError(errorType: String, errorCategory: String, errorMessage: String) {
        getLiveStreamViewModel()?.liveStreamDetail?.value?.let { liveStreamDetail ->
            if (liveStreamDetail.isComingSoon != 1 && liveStreamDetail.isLive == 1) {
                getLiveStreamViewModel()?.resetPlayer()
                if (getLiveStreamViewModel()?.currentStreamFormat != "invalid") {
                    getLiveStreamViewModel()?.retryPlay()
                } else {
                    showPlayerErrorDialog(errCode = errorType, errType = errorCategory, errMessage = errorMessage)
                }
            }
        }
    }

    /**
     * The tooltip is anchored to the live button. Its callback records in the view model that the
     * premiere tooltip was shown. Its type is what the progress handling checks to avoid showing
     * it twice.
     */
    fun createPremiereTooltip(): AdItem {
        val targetView = findViewCached(R.id.btnLive) as? TextView
        return AdItem(LivestreamMode.LIVESTREAM_PREMIERE, targetView, {
            getLiveStreamViewModel()?.markTooltipShown(LivestreamMode.LIVESTREAM_PREMIERE)
        }, null)
    }

    /**
     * Dismisses every tooltip and empties the list, so a premiere tooltip can be created again
     * later.
     */
    fun dismissTooltips() {
        if (tooltips.isNotEmpty()) {
            tooltips.forEach { tooltip ->
                tooltip.dismiss()
            }
            tooltips.clear()
        }
    }

    /**
     * Runs on each progress tick but shows the tag only once. It does nothing while an ad plays or
     * playback is stopped, and nothing when the tag is empty or the layout is already visible.
     */
    fun updateWarningTag() {
        if (playerProps.isPlayingAd || !playerProps.isPlaying) return
        val liveDetail = getLiveStreamViewModel()?.liveStreamDetail?.value ?: return
        val warningLayout = findViewCached(R.id.layoutWarningTagLiveStream)
        if (!liveDetail.warningTag.isNullOrEmpty()
            && warningLayout != null && warningLayout.visibility != View.VISIBLE
        ) {
            (findViewCached(R.id.tvWarningTagTitle) as? AppCompatTextView)?.text = liveDetail.warningTag

            findViewCached(R.id.layoutWarningTagLiveStream)?.show()

            // With both live tags off, or a tag position other than top-left, nothing sits above
            // the warning, so its top margin is set to 0.
            if ((liveDetail.tagLive == "off" && liveDetail.viewLive == "off") || liveDetail.tagPosition != "top-left") {
                val layoutParams = findViewCached(R.id.layoutWarningTagLiveStream)?.layoutParams as? FrameLayout.LayoutParams
                layoutParams?.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin)
                findViewCached(R.id.layoutWarningTagLiveStream)?.layoutParams = layoutParams
            }

            // A top-left live tag needs space above the warning. 20 dp is added to the existing
            // top margin, so a margin of 8 px at density 2 becomes 40 + 8 = 48 px. Without a
            // context, the margin becomes 0.
            if ((liveDetail.tagLive == "on" || liveDetail.viewLive == "on") && liveDetail.tagPosition == "top-left") {
                val layoutParams = findViewCached(R.id.layoutWarningTagLiveStream)?.layoutParams as? FrameLayout.LayoutParams
                if (layoutParams != null) {
                    // leave room for the live tags above the warning
                    val context = findViewCached(R.id.layoutWarningTagLiveStream)?.context
                    val newTopMargin = if (context != null) {
                        dpToPx(20f, context).toInt() + layoutParams.topMargin
                    } else {
                        0
                    }
                    layoutParams.setMargins(
                        layoutParams.leftMargin,
                        newTopMargin,
                        layoutParams.rightMargin,
                        layoutParams.bottomMargin
                    )
                }
                findViewCached(R.id.layoutWarningTagLiveStream)?.layoutParams = layoutParams
            }

            // The warning content and its expand animation need a message. A tag without one only
            // shows its title.
            if (!liveDetail.warningMessage.isNullOrEmpty()) {
                (findViewCached(R.id.tvWarningTagContent) as? TextView)?.text = liveDetail.warningMessage
                playWarningMotion()
            }
        }
    }

    /**
     * Trailers never animate the warning. The layout only starts from its start state, jumps fully
     * open, and after 5,000 ms goes back to closed. The reset runs in lifecycleScope and is
     * cancelled if the fragment is destroyed first.
     */
    fun playWarningMotion() {
        if (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_TRAILER) {
            return
        }
        val motionLayout = findViewCached(R.id.motionLayoutWarningTag) as? MotionLayout
        if (motionLayout != null && motionLayout.currentState == com.appsflyer.R.id.start) {
            (findViewCached(R.id.motionLayoutWarningTag) as? MotionLayout)?.apply {
                progress = 1f
            }
            lifecycleScope.launch(Dispatchers.Main) {
                delay(5000L)
                (findViewCached(R.id.motionLayoutWarningTag) as? MotionLayout)?.progress = 0f
            }
        }
    }

    /**
     * Returns null whenever the parent is not a LiveStreamDetailFragment. Every ?. call that
     * depends on it then quietly does nothing.
     */
    fun getLiveStreamViewModel(): LiveStreamViewModel? {
        return getLiveStreamDetailFragment()?.viewModel
    }

    fun getLiveStreamDetailFragment(): LiveStreamDetailFragment? {
        return parentFragment as? LiveStreamDetailFragment
    }

    /**
     * API level 24 (N) and below get the texture-view variant of the layout. Newer levels get the
     * default layout.
     */
    override fun getLayoutId(): Int {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) R.layout.fragment_player_live_stream_texture
        else R.layout.fragment_player_live_stream
    }

    /**
     * In comment mode the full comment panel replaces the switch button and the cast image uses
     * its large size. Leaving it restores the button and the extra-large image. The view model
     * keeps the flag either way.
     */
    fun setCommentFullscreen(isCommentChat: Boolean) {
        if (isCommentChat) {
            (findViewCached(R.id.frCommentFull) as? RelativeLayout)?.show()
            (findViewCached(R.id.tvSwitchComment) as? TextView)?.hide()
            updateCastingUiFullscreen()
        } else {
            (findViewCached(R.id.frCommentFull) as? RelativeLayout)?.hide()
            (findViewCached(R.id.tvSwitchComment) as? TextView)?.show()
            resetCastingImage()
        }
        getLiveStreamViewModel()?.isCommentFullscreen = isCommentChat
    }

    /**
     * Opens a concurrent-play session only for a detail with permission 206 and a non-empty
     * concurrent group. The request carries the user name, content id, title and group, and
     * LiveStreamSessionHandler receives the answer.
     */
    fun startConcurrentSessionCheck() {
        val liveStreamDetail = getLiveStreamViewModel()?.liveStreamDetail?.value ?: return
        val contentGroup = liveStreamDetail.content_concurrent_group ?: ""
        if (liveStreamDetail.permission == 206 && contentGroup.isNotEmpty()) {
            val viewModel = getLiveStreamViewModel() ?: return
            val req = InitSessionPlayReq(
                viewModel.preferenceStorage.userName,
                liveStreamDetail.id,
                null,
                null,
                liveStreamDetail.title,
                contentGroup
            )
            ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java).initSessionPlay(req)
                .applyIoMainSchedulers()
                .subscribeWithResult(LiveStreamSessionHandler(viewModel))
        }
    }

    /**
     * The base handling runs first, then the cast and global events.
     */
    override fun onEvent(event: EventProperties) {
        super.onEvent(event)
        when (event.eventName) {
            "cast_dis_connect_success" -> {
                // When the cast disconnects, local playback takes over again, the casting overlay
                // goes away, and the volume saved before muting comes back.
                resumePlayback()
                updateCastingUi(false)
                (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.volume =
                    castVolume
            }

            "cast_stop_cast", "cast_media_failed" -> {
                // Stop and failure are handled like a disconnect, and the host activity is also
                // told that casting has ended.
                resumePlayback()
                updateCastingUi(false)
                (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.volume =
                    castVolume
                (activity as? DorviVioActivity)?.onCastStopped()
            }

            "cast_connect_success" -> {
                // Local playback pauses before the media is handed to the receiver.
                pausePlayback()
                updateCastingUi(true)

                val dorviVioActivity = activity as? DorviVioActivity

                // The volume is saved and the local player muted only when a payload can be built.
                // The receiver starts at the local position.
                buildCastMediaInfo()?.let { mediaInfo ->
                    castVolume =
                        (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.volume
                            ?: 1.0f
                    (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.volume =
                        0.0f

                    dorviVioActivity?.loadRemoteMedia(mediaInfo, playerProps.position)

                    // Details that are not live are also queued on the receiver with autoplay on.
                    if (getLiveStreamViewModel()?.liveStreamDetail?.value?.isLive != 1 && getLiveStreamViewModel()?.liveStreamDetail?.value?.isLive != 1) {
                        val castItem = MediaQueueItem.Builder(mediaInfo)
                            .setAutoplay(true)
                            .build()

                        dorviVioActivity?.queueRemoteItem(castItem)
                    }
                }
            }

            "global_event/player_release" -> release()

            "global_event/kick_out_device" -> getLiveStreamViewModel()?.clearSession()

            else -> {}
        }
    }

    /**
     * Does nothing during ads or after the state has been saved, and acts only when the last
     * session answer has code 2. The first time, it shows the dialog, caches a disconnect_cast
     * event and swaps the player for artwork. If the dialog already exists, a player that is still
     * playing is released.
     */
    fun showConcurrentScreenDialog() {
        if (playerProps.isPlayingAd || isStateSaved) {
            return
        }
        val baseResp = getLiveStreamViewModel()?.sessionPlayEvents?.value ?: return
        if (baseResp.code == 2) {
            val dialogFragment = childFragmentManager.findFragmentByTag("ConcurrentScreenDialog")
            if (dialogFragment !is ConcurrentScreenDialog) {
                val contentGroup = getLiveStreamViewModel()?.liveStreamDetail?.value?.content_concurrent_group ?: ""
                val sessions = baseResp.result?.sessionList
                val dialog = ConcurrentScreenDialog.newInstance(contentGroup, sessions ?: ArrayList())
                dialog.preferenceStorage = preferenceStorage
                dialog.listener = DeviceManagementNavigation(this)
                val eventProperties = EventProperties()
                eventProperties.eventName = "global_event/disconnect_cast"
                CacheHolder.store(eventProperties)
                // The state is checked again right before show, because dialog.show throws once
                // the fragment's state is saved.
                if (!isStateSaved) {
                    dialog.show(childFragmentManager, "ConcurrentScreenDialog")
                }
                // Loading the artwork also releases the player, so nothing plays behind the
                // dialog.
                loadArtwork()
                (findViewCached(R.id.ibPlay) as? ImageButton)?.show()
                (findViewCached(R.id.tvCloseLiveStream) as? TextView)?.show()
            } else if (playerProps.isPlaying) {
                release()
            }
        }
    }

    /**
     * Shows the age-warning screen at most once per view model. It does not appear during
     * trailers, while paused, or without a warning type. When called at play time (true), it also
     * waits for ads to finish. If it does not show, only the warning tag is refreshed.
     */
    fun showMultiProfileWarning(isTriggerPlayTime: Boolean) {
        val autoWarningType = getLiveStreamViewModel()?.liveStreamDetail?.value?.warningScreen
        val viewModel = getLiveStreamViewModel()
        if (viewModel != null && !viewModel.isWarningShown
            && (!isTriggerPlayTime || !playerProps.isPlayingAd)
            && playerProps.isPlaying
            && !autoWarningType.isNullOrEmpty()
            && getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_TRAILER
        ) {
            // The remote config is parsed only once and cached for both this screen and the cast
            // payload.
            if (multiProfileWarning == null) {
                val raw = RemoteConfigHolder.getInstance()?.config?.getString("multi_profile") ?: ""
                multiProfileWarning = fromJson(raw, MultiProfileWarning::class.java)
            }
            // Only "k_tag" and "t18_tag" have text. Any other type returns without showing
            // anything and without refreshing the warning tag.
            when (autoWarningType) {
                "k_tag" -> {
                    (findViewCached(R.id.tvWarningTitle) as? AppCompatTextView)?.text =
                        HtmlText.fromHtml(multiProfileWarning?.warningContentTagK?.title ?: "", 63)
                    (findViewCached(R.id.tvWarningDes) as? AppCompatTextView)?.text = multiProfileWarning?.warningContentTagK?.description
                }

                "t18_tag" -> {
                    (findViewCached(R.id.tvWarningTitle) as? AppCompatTextView)?.text =
                        HtmlText.fromHtml(multiProfileWarning?.warningContent?.title ?: "", 63)
                    (findViewCached(R.id.tvWarningDes) as? AppCompatTextView)?.text = multiProfileWarning?.warningContent?.description
                }

                else -> return
            }
            (findViewCached(R.id.clWarningC18) as? ConstraintLayout)?.show()
            // The flag is set before playback pauses, so the play event that follows resume cannot
            // show the screen a second time.
            getLiveStreamViewModel()?.isWarningShown = true
            (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.playWhenReady = false

            // Uses the timeout in seconds from warningContent, 5 when it is missing, minus half a
            // second. A timeout of 5 gives 4,500 ms. The same timeout applies to the k_tag text.
            val warningDelay = (multiProfileWarning?.warningContent?.timeout ?: 5) * 1000L - 500
            // After the delay, the screen hides, playback resumes and the warning tag is offered
            // again.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(warningDelay)
                (findViewCached(R.id.clWarningC18) as? ConstraintLayout)?.hide()
                (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.playWhenReady = true
                updateWarningTag()
            }
            return
        }
        // No warning screen is needed, so the normal warning tag is shown if one applies.
        updateWarningTag()
    }

    /**
     * Proceeds unless the casting overlay is already visible or the host is the cast-capable
     * activity with no device connected. A payload, when one exists, goes to the receiver at the
     * current position. In every case that proceeds, the local player is muted and paused and the
     * small casting overlay is shown.
     */
    fun startCasting() {
        val dorviVioActivity = activity as? DorviVioActivity
        val layoutCasting = findViewCached(R.id.layoutCasting)
        val isCastingShown = layoutCasting != null && layoutCasting.visibility == View.VISIBLE
        val isCastDisconnected = dorviVioActivity != null && !dorviVioActivity.isCastConnected()
        if (!isCastingShown && !isCastDisconnected) {
            val curMedia = buildCastMediaInfo()
            if (curMedia != null) {
                val player = (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player
                // The volume is saved before muting, so the cast events can restore it later.
                castVolume = player?.volume ?: 1.0f
                dorviVioActivity?.loadRemoteMedia(curMedia, playerProps.position)
                if (getLiveStreamViewModel()?.liveStreamDetail?.value?.isLive != 1 && getLiveStreamViewModel()?.liveStreamDetail?.value?.isLive != 1) {
                    val castItem =
                        MediaQueueItem.Builder(curMedia).setAutoplay(true).build()
                    dorviVioActivity?.queueRemoteItem(castItem)
                }
            }
            (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.volume =
                0.0f
            // Muting and pausing happen even when no payload could be built.
            pausePlayback()

            updateCastingUi(true)
            findViewCached(R.id.layoutCasting)?.visibility = View.VISIBLE

            this.sizeCastImageSmall()
        }
    }

    /**
     * Picks the ad tag URL at the given index. The URL is "" when the list is missing or too
     * short, so two URLs with index 2 give "". The URL is passed to AdEventHandler in a
     * Ref.ObjectRef holder.
     */
    override fun createAdEventListener(
        currentPage: CharSequence,
        adsModel: AdsModel,
        index: Int
    ): AdEvent.AdEventListener {
        val adTagUrl = Ref.ObjectRef<String>()
        adTagUrl.element = ""
        if ((adsModel.urls?.size ?: 0) > index) adTagUrl.element = adsModel.urls?.getOrNull(index)?.url ?: ""

        return AdEventHandler(this, currentPage, adTagUrl, adsModel, index)
    }

    /**
     * Switches to the looping trailer whenever a detail is loaded. The TRAILER type is set first,
     * even if no trailer link exists. With a link, the tracking session restarts with content
     * parameters and the player is rebuilt on that URL with repeat-one. The live tags are laid out
     * only while the controller is hidden.
     */
    fun showTrailerState() {
        getLiveStreamViewModel()?.liveStreamDetail?.value?.let { liveStreamDetail ->
            getLiveStreamViewModel()?.setLiveStreamType(LivestreamState.LIVESTREAM_TRAILER)
            val trailerLink = getLiveStreamViewModel()?.getLinkPlayUrl()
            if (!trailerLink.isNullOrEmpty()) {
                val eventProperties = EventProperties()
                val params = eventProperties.params
                params["content_name"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.title
                params["content_id"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.id
                params["live_play_type"] =
                    if (getLiveStreamViewModel()?.liveStreamDetail?.value?.isVip == 1) "svod" else "avod"
                // has_game is true when the detail's type is 1.
                params["has_game"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.type == 1
                TrackingSession.resetSession(eventProperties.params)
                // The old player is released before videoUrl changes, so loadMediaSource builds a
                // fresh player for the trailer.
                release()
                this.videoUrl = trailerLink
                loadMediaSource()
                setRepeatMode(Player.REPEAT_MODE_ONE)
                (findViewCached(R.id.ibPlay) as? ImageButton)?.hide()
                (findViewCached(R.id.tvCloseLiveStream) as? TextView)?.hide()

                setTagGravity(liveStreamDetail.tagPosition)
                val vodPlayerView = findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView
                if (vodPlayerView != null && !vodPlayerView.isControllerVisible) {
                    this.trailerTagVisibility(liveStreamDetail)
                    if (liveStreamDetail.viewLive == "on") (findViewCached(R.id.tvViewLive) as? TextView)?.show()
                    else (findViewCached(R.id.tvViewLive) as? TextView)?.hide()
                }
            }
        }
    }

    /**
     * With tagLive off, both live tags are hidden. A premiere in trailer or DVR playback shows the
     * small tag_live badge. Every other case shows the tvTagLive label instead.
     */
    private fun trailerTagVisibility(liveStreamDetail: DetailLiveStream) {
        when {
            liveStreamDetail.tagLive != "on" -> {
                (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()
                (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
            }
            liveStreamDetail.isPremiere == 1 && (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_TRAILER || isDvrLink(getLiveStreamViewModel()?.getCurrentPlayUrl())) -> {
                (findViewCached(R.id.tag_live) as? AppCompatTextView)?.show()
                (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
            }
            else -> {
                (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()
                (findViewCached(R.id.tvTagLive) as? TextView)?.show()
            }
        }
    }

    /**
     * Swaps the player for a still image. requireActivity means this must only run while the
     * fragment is attached. The play button is hidden first, so it stays hidden when the detail
     * has no images.
     */
    fun loadArtwork() {
        (findViewCached(R.id.ibPlay) as? ImageButton)?.hide()
        val images = getLiveStreamViewModel()?.liveStreamDetail?.value?.images ?: return
        (findViewCached(R.id.tvCloseLiveStream) as? TextView)?.show()
        // The player is released before the image is loaded.
        release()
        (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
        (findViewCached(R.id.tvViewLive) as? TextView)?.hide()
        (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()
        // Chooses a non-blank thumbnail_v4 first. On tablets it then tries a non-blank
        // thumbnail_v4_tablet. Otherwise it falls back to thumbnail.
        val playerImage = images.thumbnail_v4
        if (playerImage != null && playerImage.isNotBlank()) {
            val imageUrl = images.thumbnail_v4
            Glide.with(requireActivity()).load(imageUrl).into(findViewCached(R.id.exo_artwork) as ImageView)
            (findViewCached(R.id.exo_artwork) as? ImageView)?.show()
        } else {
            if (isTablet(context)) {
                val tabletImage = images.thumbnail_v4_tablet
                if (tabletImage != null && tabletImage.isNotBlank()) {
                    val imageUrl = images.thumbnail_v4_tablet
                    Glide.with(requireActivity()).load(imageUrl).into(findViewCached(R.id.exo_artwork) as ImageView)
                    (findViewCached(R.id.exo_artwork) as? ImageView)?.show()
                    return
                }
            }
            val imageUrl = images.thumbnail
            Glide.with(requireActivity()).load(imageUrl).into(findViewCached(R.id.exo_artwork) as ImageView)
            (findViewCached(R.id.exo_artwork) as? ImageView)?.show()
        }
    }

    /**
     * The view model's isPaused flag selects the fullscreen set: title, start time, share button,
     * exit-fullscreen icon and visible controls. When the flag is false, the inline set with a
     * close button is shown. The back-to-game button shows only in the fullscreen set and only
     * when the view model allows it.
     */
    fun updateFullscreenLayout() {
        getLiveStreamViewModel()?.let { viewModel ->
            if (viewModel.isPaused) {
                (findViewCached(R.id.tvPlayerTitle) as? TextView)?.show()
                (findViewCached(R.id.tv_livestream_start_time) as? TextView)?.show()
                (findViewCached(R.id.ibFullScreen) as? AppCompatImageView)?.show()
                (findViewCached(R.id.tvClose) as? TextView)?.hide()
                (findViewCached(R.id.tvShare) as? TextView)?.show()
                (findViewCached(R.id.tvShare) as? TextView)?.isEnabled = !preferenceStorage.isKidsMode()
                // In kids mode the share button is disabled and its icon tinted grey. Otherwise it
                // is enabled and tinted white.
                if (preferenceStorage.isKidsMode()) (findViewCached(R.id.tvShare) as? TextView)?.compoundDrawables?.get(
                    0
                )?.setTint(Color.parseColor("#646464"))
                else
                    (findViewCached(R.id.tvShare) as? TextView)?.compoundDrawables?.get(0)?.setTint(Color.parseColor("#FFFFFF"))

                (findViewCached(R.id.ibFullScreen) as? AppCompatImageView)?.setImageResource(R.drawable.ic_exit_fullscreen)
                (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.showController()
                (findViewCached(R.id.layout_back_to_game_fullscreen) as? LinearLayout)?.apply {
                    if (viewModel.isBackToGameVisible) {
                        show()
                    } else {
                        hide()
                    }
                }
            } else {
                (findViewCached(R.id.tvPlayerTitle) as? TextView)?.hide()
                (findViewCached(R.id.tv_livestream_start_time) as? TextView)?.hide()
                (findViewCached(R.id.ibFullScreen) as? AppCompatImageView)?.show()
                (findViewCached(R.id.tvShare) as? TextView)?.hide()
                (findViewCached(R.id.tvClose) as? TextView)?.show()
                (findViewCached(R.id.ibFullScreen) as? AppCompatImageView)?.setImageResource(R.drawable.ic_intro_full_screen)
                (findViewCached(R.id.layout_back_to_game_fullscreen) as? LinearLayout)?.apply {
                    hide()
                }
            }
        }
    }

    /**
     * Called from the Timer thread. The event carries every TrackingSession parameter, with
     * progress and is_premiere added on top. The flag is set after tracking.
     */
    fun trackProgressMilestone(progress: String) {
        // each milestone is tracked once per session
        if (!TrackingSession.getFlag(progress)) {
            val liveStreamDetail = getLiveStreamViewModel()?.liveStreamDetail?.value
            val isPremiere = liveStreamDetail?.isPremiere == 1

            val eventProperties = EventProperties()
            eventProperties.eventName = "livestream progress"
            val params = eventProperties.params
            params.putAll(TrackingSession.params)
            params["progress"] = progress
            params["is_premiere"] = isPremiere

            AnalyticsManager.trackEvent(eventProperties)

            TrackingSession.setFlag(progress, true)
        }
    }

    /**
     * Starts the pre-roll ad of a detail if it has one. The screen title is read from the current
     * navigation destination only while the fragment is added.
     */
    fun playPreRollAds(detailInfo: DetailLiveStream) {
        var toolbarTitle: CharSequence = ""
        if (isAdded) {
            toolbarTitle = NavHostFragment.findNavController(this).currentBackStackEntry?.destination?.label ?: ""
        }

        // When a cast device is connected, the content id stored on the remote media is compared
        // with the current one. Matching ids, for example "123" on both sides, mean this content
        // already plays on the device, and no ads are shown.
        val dorviVioActivity = activity as? DorviVioActivity
        if (dorviVioActivity == null || dorviVioActivity.isCastConnected()) {
            if (dorviVioActivity == null || !dorviVioActivity.isCastConnected()) {
                return
            }
            // skip the ads when this content is already playing on the cast device
            val castActivity = activity as? DorviVioActivity
            var castContentId = ""
            if (castActivity != null) {
                try {
                    // JSONObject.getString throws when "detail_id" is missing. The catch leaves
                    // castContentId as "".
                    val detailId = castActivity.getRemoteMediaInfo()?.customData?.getString("DETAIL_ID".lowercase())
                    if (detailId != null) {
                        castContentId = detailId
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (castContentId == getLiveStreamViewModel()?.currentContentId) {
                return
            }
        }

        // Needs an ad with type "pre" that has at least one URL. Without one, playback goes on
        // without ads.
        val ads = detailInfo.ads ?: return
        val preRollAds = ads.firstOrNull { it.type == "pre" } ?: return
        val groupedByUrl = preRollAds.urls?.groupBy { it.url }

        if (ads.isNotEmpty() && !groupedByUrl.isNullOrEmpty()) {
            // Cancel the countdown before playing the preroll ad
            cancelCountdown()

            // Before the ad, orientation is locked to portrait when the view model is not paused,
            // and to landscape when it is.
            if (getLiveStreamViewModel()?.isPaused == false) {
                getLiveStreamDetailFragment()?.orientationManager?.lockPortrait()
            } else {
                getLiveStreamDetailFragment()?.orientationManager?.lockLandscape()
            }
            // Hide the controller for the player view
            (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.useController = false

            // Hide the live tag views
            (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
            (findViewCached(R.id.tvViewLive) as? TextView)?.hide()
            (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()

            // Ads are requested only when permission is not 145 and the fragment is added and
            // resumed. Otherwise the loader is released and the player is kept from starting.
            if (detailInfo.permission != 145 && isAdded && isResumed) {
                requestAds(preRollAds, toolbarTitle, 0, createAdEventListener(toolbarTitle, preRollAds, 0))
                return
            }
            adsLoader?.release()
            (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player?.playWhenReady =
                false
        }
    }

    /**
     * Called when the controller's visibility changes. With the controller shown, the live tags
     * are hidden and the skip buttons match the premiere mode, with forward held invisible at the
     * live edge. With it hidden, the tags follow tagLive, viewLive and the premiere state, and
     * both skip buttons become invisible.
     */
    fun updatePlayerOverlay(newState: Int) {
        val vodPlayerView = findViewCached(R.id.vodPlayerView) as? FrameLayout
        // The controller state is handed to ScrollToPositionRunnable, posted on the player view so
        // it runs after the current layout pass.
        vodPlayerView?.post(ScrollToPositionRunnable(this, newState))
        val tagLive = getLiveStreamViewModel()?.liveStreamDetail?.value?.tagLive
        val viewLive = getLiveStreamViewModel()?.liveStreamDetail?.value?.viewLive
        val isPremiere = getLiveStreamViewModel()?.liveStreamDetail?.value?.isPremiere

        when (newState) {
            View.VISIBLE -> {
                (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
                (findViewCached(R.id.tvViewLive) as? TextView)?.hide()
                (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()
                if (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_PREMIERE) {
                    (findViewCached(R.id.ibSkipBackward) as? SeekBackwardButton)?.show()
                    (findViewCached(R.id.ibSkipForward) as? SeekForwardButton)?.show()
                } else if (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_PREMIERE_LIVE) {
                    (findViewCached(R.id.ibSkipBackward) as? SeekBackwardButton)?.show()
                    (findViewCached(R.id.ibSkipForward) as? FrameLayout)?.visibility = View.INVISIBLE
                }
            }
            else -> {
                if (tagLive == "on"
                    && isPremiere == 1 && (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_TRAILER || isDvrLink(getLiveStreamViewModel()?.getCurrentPlayUrl()))
                ) {
                    (findViewCached(R.id.tag_live) as? AppCompatTextView)?.show()
                    (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
                } else {
                    (findViewCached(R.id.tag_live) as? AppCompatTextView)?.hide()
                    (findViewCached(R.id.tvTagLive) as? TextView)?.show()
                    // tvTagLive is hidden again when tagLive is off, so only viewLive can show a
                    // tag in that case.
                    if (tagLive != "on") {
                        (findViewCached(R.id.tvTagLive) as? TextView)?.hide()
                    }
                }
                if (viewLive == "on") (findViewCached(R.id.tvViewLive) as? TextView)?.show()
                else (findViewCached(R.id.tvViewLive) as? TextView)?.hide()
                (findViewCached(R.id.ibSkipBackward) as? FrameLayout)?.visibility = View.INVISIBLE
                (findViewCached(R.id.ibSkipForward) as? FrameLayout)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Maps the four known positions to gravity values. Any other string leaves the gravity as it
     * is. The params are set back on the view so the change takes effect.
     */
    fun setTagGravity(gravity: String) {
        val layoutParams = (findViewCached(R.id.lnGroupTagLive) as? LinearLayout)?.layoutParams as? FrameLayout.LayoutParams
        when (gravity) {
            "top-left" -> {
                layoutParams?.gravity = Gravity.TOP or Gravity.START
            }
            "top-right" -> {
                layoutParams?.gravity = Gravity.TOP or Gravity.END
            }
            "bottom-left" -> {
                layoutParams?.gravity = Gravity.BOTTOM or Gravity.START
            }
            "bottom-right" -> {
                layoutParams?.gravity = Gravity.BOTTOM or Gravity.END
            }
        }
        (findViewCached(R.id.lnGroupTagLive) as? LinearLayout)?.layoutParams = layoutParams
    }

    /**
     * Returns true only when the user's mobile number is in the JSON string list stored under
     * "enable_player_debug_accounts". An empty value or one that fails to parse gives false.
     * onViewCreated uses the result to show the debug button.
     */
    override fun isAdsEnabled(): Boolean {
        // the debug button is enabled for the accounts listed in the remote config
        val phone = preferenceStorage.userMobile
        val debugAccountsJson = remoteConfigsProvider.getString("enable_player_debug_accounts")
        var isEnable = false
        if (debugAccountsJson.isNotEmpty()) {
            try {
                val type = (object : TypeToken<List<String?>?>() {}).type
                val debugAccounts: List<String?> = Gson().fromJson(debugAccountsJson, type)
                isEnable = debugAccounts.contains(phone)
            } catch (e: Exception) {
            }
        }

        return isEnable
    }

    /**
     * Builds an ad countdown only for a positive duration. The duration is cut to whole seconds,
     * converted to ms and given one extra second, so 15.5 s becomes 16,000 ms. When it finishes
     * while the fragment is still added, DelayedPlayerRunnable with value 2 is posted to handler.
     */
    fun startAdCountdown(adData: AdEvent) {
        val adDuration = adData.ad.duration
        if (adDuration > 0.0) {
            countDownLifecycle = TimerCountDownLifecycle(
                this,
                adDuration.toLong() * 1000L + 1000L,
                object : TimerCountDownLifecycle.TickListener {
                    override fun onFinish() {
                        if (isAdded) {
                            handler?.post(DelayedPlayerRunnable(this@LiveStreamPlayerFragment, 2))
                        }
                    }

                    override fun onTick(millisUntilFinished: Long) {}
                }
            )
        }
    }

    /**
     * Creates at most one timer. It ticks every 1,000 ms from the start, on the Timer's own
     * thread, and counts a second only while content (not an ad) is playing.
     */
    fun startProgressTimer() {
        if (progressTimer == null) {
            val timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // tính total_played_duration sau mỗi giây
                    if (!playerProps.isPlayingAd && playerProps.isPlaying) {
                        // Milestones fire on exact counts. For example, the sixth counted second
                        // sends "6s", and TrackingSession keeps each one to a single event.
                        val milestone = totalPlayedSeconds.incrementAndGet()
                        when (milestone) {
                            6L -> trackProgressMilestone("6s")
                            30L -> trackProgressMilestone("30s")
                            300L -> trackProgressMilestone("300s")
                            600L -> trackProgressMilestone("600s")
                            1200L -> trackProgressMilestone("1200s")
                            1800L -> trackProgressMilestone("1800s")
                            3600L -> trackProgressMilestone("3600s")
                            7200L -> trackProgressMilestone("7200s")
                        }
                    }
                }
            }, 0L, 1000L)
            progressTimer = timer
        }
    }

    /**
     * Stops the ad countdown and forgets it, so the next ad starts from a clean state. It does
     * nothing when no countdown exists.
     */
    fun cancelCountdown() {
        val lifecycle = countDownLifecycle
        if (lifecycle != null) {
            lifecycle.onDestroy()
            countDownLifecycle = null
        }
    }

    /**
     * Stops the background playback service. It runs on resume and when the view is destroyed,
     * while onStop is where that service is started.
     */
    fun stopCastService() {
        activity?.let { act ->
            val stopServiceIntent = Intent(act.baseContext, VideoPlaybackService::class.java)
            act.stopService(stopServiceIntent)
        }
    }

    /**
     * Handles repeated ads. While 0 < adIndex < repeat and repeat > 1, the same slot is requested
     * again. With repeat 3, adIndex 1 or 2 requests again and 3 resets the count to 0. In every
     * case the progress timer starts and the play button is clicked after 200 ms to resume the
     * content.
     */
    override fun onAdPrepared(currentPage: CharSequence, adUriTag: String, adsModel: AdsModel, index: Int, event: AdEvent?) {
        (findViewCached(R.id.btnSkipAds) as? Button)?.hide()
        this.cancelCountdown()
        if (this.adIndex > 0 && this.adIndex < adsModel.repeat && adsModel.repeat > 1) {
            (findViewCached(R.id.tvAdRepeat) as? TextView)?.hide()
            (findViewCached(R.id.tvAdRepeat) as? TextView)?.text = ""
            Log.d("MultipleAds", "============= CONTINUE =============")
            this.cancelCountdown()
            adsLoader?.release()
            analyticsListener?.initAttributes()
            requestAds(adsModel, currentPage, index, createAdEventListener(currentPage, adsModel, index))

            Log.d("MultipleAds", "Ad Count ${this.adIndex + 1}")
            // Going through the override also clicks the play button once in the next main-thread
            // pass.
            releaseAdsLoader(adsLoader)
        } else if (this.adIndex == adsModel.repeat) {
            this.adIndex = 0
            (findViewCached(R.id.tvAdRepeat) as? TextView)?.hide()
            (findViewCached(R.id.tvAdRepeat) as? TextView)?.text = ""
            Log.d("MultipleAds", "============= STOP =============")
        }

        // The countdown is cancelled again, so no ad countdown survives into content playback.
        this.cancelCountdown()
        this.startProgressTimer()

        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)
            findViewCached(R.id.ibPlay)?.performClick()
        }
    }

    /**
     * Tracks a livestream event with the content id and title. totalTime is added only for
     * "video_startup_preroll_load" and ignored for any other event.
     */
    fun trackLivestreamEvent(eventName: String, totalTime: Long? = null) {
        val eventProperties = EventProperties()
        eventProperties.eventName = eventName
        val params = eventProperties.params
        params["contentId"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.id
        params["content_title"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.title
        params["content_type"] = "livestream"
        if (eventName == "video_startup_preroll_load") {
            eventProperties.params["total_time"] = totalTime
        }
        AnalyticsManager.trackEvent(eventProperties)
    }

    /**
     * In fullscreen comment mode the cast image uses its large size.
     */
    private fun updateCastingUiFullscreen() {
        sizeCastImageLarge()
    }

    /**
     * The listener is built once per fragment instance, not per view, from the base class's
     * eventsEmitter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsListener = PlayerAnalyticsListener(context, eventsEmitter)
    }

    /**
     * The orientation manager is told that its host activity is going away. An overlay fragment is
     * removed only when it is still added, visible and a HiltBaseFragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        getLiveStreamDetailFragment()?.orientationManager?.onHostActivityDestroy()

        overlayFragment?.let { fragment ->
            if (fragment.isAdded
                && fragment.isVisible
                && fragment is HiltBaseFragment
            ) {
                val fragmentManager = fragment.parentFragmentManager
                fragmentManager.commit {
                    remove(fragment)
                }
            }
        }
    }

    override fun onDestroyView() {
        // The view model's countdown and session end with the view. lastUpdateTime 0 means no
        // session check is pending when the next view resumes.
        stopCastService()
        getLiveStreamViewModel()?.clearCountdown()
        getLiveStreamViewModel()?.clearSession()
        getLiveStreamViewModel()?.lastUpdateTime = 0L
        // The played seconds stop counting with the view; the next view's playback starts a new timer.
        progressTimer?.cancel()
        progressTimer = null
        // Its last records are pushed and the watch's timers stop; the next view's watch starts them again.
        progressTracker.reset()
        // The completion event reads the played-seconds count before that count is reset further
        // down.
        if (progressTracker.hasRecords()) {
            val eventProperties = EventProperties()
            eventProperties.eventName = "livestream completed"
            val params = eventProperties.params
            params.putAll(TrackingSession.params)
            params["livestream_id"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.id
            params["livestream_title"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.title
            params["total_played_duration"] = totalPlayedSeconds.get()
            params["livestream_play_type"] =
                if (getLiveStreamViewModel()?.liveStreamDetail?.value?.isVip == 1) "svod" else "avod"
            params["is_premiere"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.isPremiere == 1

            AnalyticsManager.trackEvent(eventProperties)
        }
        // Reset after the completion event, so the next view's watch counts from zero.
        totalPlayedSeconds.set(0L)
        isViewDestroyed = true
        // The screen-on flag, system UI and orientation lock go back to the activity's defaults
        // once the player view is gone.
        hostActivity?.clearKeepScreenOn()
        hostActivity?.showSystemUi()
        hostActivity?.unlockOrientation()
        super.onDestroyView()
        // Tooltips and cached views belong to the destroyed hierarchy and are dropped after the
        // base teardown.
        dismissTooltips()
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        // Time in the background is not counted as watching.
        progressTracker.stopTracking()
    }

    override fun onResume() {
        super.onResume()
        progressTracker.startTracking()
        // In the view model's paused (fullscreen) state the system UI stays hidden. Otherwise it
        // is shown.
        getLiveStreamViewModel()?.let { viewModel ->
            if (viewModel.isPaused) {
                hostActivity?.hideSystemUi()
            } else {
                hostActivity?.showSystemUi()
            }
            // A live stream that is not a premiere or trailer jumps to the live edge (the full
            // duration) on resume. This requires a known duration and no ad playing.
            if (!playerProps.isPlayingAd) {
                val liveStreamType = viewModel.liveStreamType
                if (liveStreamType != LivestreamState.LIVESTREAM_PREMIERE
                    && liveStreamType != LivestreamState.LIVESTREAM_TRAILER
                    && playerProps.duration > 0L
                ) {
                    seekTo(playerProps.duration)
                }
            }
        }

        // The foreground player takes over from the background service.
        stopCastService()

        // Check if the last call time exceeds the refresh session time
        getLiveStreamViewModel()?.let { viewModel ->
            val coolDown = viewModel.sessionPlayEvents.value?.result?.interval ?: 0

            // The elapsed time since the last session check is compared with refreshInterval
            // multiplied by 100. A missing interval makes the threshold 0, so any recorded check
            // (lastUpdateTime > 0) ends the session and starts a new check. A value of 0
            // means no check is pending.
            if (viewModel.lastUpdateTime > 0L && System.currentTimeMillis() - viewModel.lastUpdateTime >= coolDown * 100) {
                // Example: an interval of 300 gives a 30,000 ms threshold, so a check recorded 31
                // s ago is cleared here and a new one starts.
                viewModel.lastUpdateTime = 0L
                viewModel.clearSession()
                startConcurrentSessionCheck()
            }
        }

        // Trailers resume on the trailer link and other types on the current play URL. Playback
        // resumes only when a player exists and a URL is known.
        val url =
            if (getLiveStreamViewModel()?.liveStreamType == LivestreamState.LIVESTREAM_TRAILER) {
                getLiveStreamViewModel()?.getLinkPlayUrl()
            } else {
                getLiveStreamViewModel()?.getCurrentPlayUrl()
            }

        if ((findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.player != null && url != null) {
            (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.onResume()
            resumePlayback()
        }
    }

    override fun onStop() {
        // A watch with at least one counted second starts the background service with
        // LIVETV_COMPLETED. onStop comes before onDestroyView, so the count has not been reset
        // yet.
        if (totalPlayedSeconds.get() > 0L) activity?.let { act ->
            val serviceIntent = Intent(act.baseContext, VideoPlaybackService::class.java)
            serviceIntent.putExtra("event_type", EventPlayerType.LIVETV_COMPLETED)
            act.startService(serviceIntent)
        }
        super.onStop()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Player listeners come first: the live button, the two skip buttons and the controller
        // visibility. Each UI button gets a LiveStreamClickListener with its own index.
        super.onViewCreated(view, savedInstanceState)
        // player actions
        (findViewCached(R.id.btnLive) as? TextView)?.setSafeOnClickListener(action = PremiereStreamAction(this))
        (findViewCached(R.id.ibSkipForward) as? SeekForwardButton)?.setListener(VodSeekHandler(this))
        (findViewCached(R.id.ibSkipBackward) as? SeekBackwardButton)?.setListener(PlayerSeekListener(this))
        (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.setControllerVisibilityListener(PlayerVisibilityListener(this))

        // UI actions
        (findViewCached(R.id.ibFullScreen) as? ImageView)?.setOnClickListener(LiveStreamClickListener(this, 0))
        (findViewCached(R.id.tvClose) as? TextView)?.setSafeOnClickListener(action = LiveStreamRefreshAction(this))
        (findViewCached(R.id.tvCloseLiveStream) as? TextView)?.setSafeOnClickListener(action = LiveStreamRetryAction(this))
        (findViewCached(R.id.im_close_comment) as? ImageView)?.setOnClickListener(LiveStreamClickListener(this, 1))
        // Kids mode leaves the comment switch and share buttons without click handlers.
        if (!preferenceStorage.isKidsMode()) {
            (findViewCached(R.id.tvSwitchComment) as? TextView)?.setSafeOnClickListener(action = ClearLiveCommentAction(this))
            (findViewCached(R.id.tvShare) as? TextView)?.setSafeOnClickListener(action = ShareChooserAction(this))
        }
        (findViewCached(R.id.btn_back_to_game_fullscreen) as? Button)?.setOnClickListener(LiveStreamClickListener(this, 2))
        (findViewCached(R.id.btn_pause) as? ImageButton)?.setOnClickListener(LiveStreamClickListener(this, 3))
        (findViewCached(R.id.btn_play) as? ImageButton)?.setOnClickListener(LiveStreamClickListener(this, 4))

        // The debug button depends on isAdsEnabled, meaning the account list in remote config.
        if (isAdsEnabled()) {
            (findViewCached(R.id.ibDebug) as? Button)?.show()
            (findViewCached(R.id.ibDebug) as? Button)?.setOnClickListener(LiveStreamClickListener(this, 5))
        } else {
            (findViewCached(R.id.ibDebug) as? Button)?.hide()
        }

        (findViewCached(R.id.ibPlay) as? ImageButton)?.setSafeOnClickListener(action = LiveStreamPlayAction(this))

        // view model actions
        getLiveStreamViewModel()?.pausedState?.observe(viewLifecycleOwner, LiveStreamObserver(this, 0))
        // Each view-model source gets its own LiveStreamObserver with a distinct index. All of
        // them are tied to viewLifecycleOwner, so they detach when the view is destroyed.
        getLiveStreamViewModel()?.playUrlEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 1))
        getLiveStreamViewModel()?.livePlaybackEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 2))
        getLiveStreamViewModel()?.liveStreamDetailEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 3))
        getLiveStreamViewModel()?.liveStreamDetail?.observe(viewLifecycleOwner, LiveStreamObserver(this, 4))
        getLiveStreamViewModel()?.warningEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 5))
        getLiveStreamViewModel()?.trackingWatch?.observe(viewLifecycleOwner, LiveStreamObserver(this, 6))
        getLiveStreamViewModel()?.commentChatEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 7))
        activityViewModel.topUpEvents.observe(viewLifecycleOwner, LiveStreamObserver(this, 8))
        getLiveStreamViewModel()?.sessionPlayEvents?.observe(viewLifecycleOwner, LiveStreamObserver(this, 9))

        // A new view always starts outside the paused (fullscreen) state. The exit callback tracks
        // exit_before_started only if nothing played and no error dialog set contentId.
        getLiveStreamViewModel()?.let { viewModel ->
            viewModel.setPaused(false)
            this.updateFullscreenLayout()
            viewModel.onExitBeforeStarted = {
                if (!playerProps.isPlaying && contentId.isEmpty()) {
                    trackLivestreamEvent("exit_before_started")
                }
            }
        }

        // Both cast buttons share one listener that does nothing, and are otherwise set up by
        // setupCastButton.
        val mediaRouteListener = NoOpPlayerListener()
        (findViewCached(R.id.mediaRouteButtonLandscape) as MediaRouteButton?)?.let { setupCastButton(it, mediaRouteListener) }
        (findViewCached(R.id.mediaRouteButtonPortrait) as MediaRouteButton?)?.let { setupCastButton(it, mediaRouteListener) }
    }

    /**
     * Leaving fullscreen comment mode restores the extra-large cast image.
     */
    private fun resetCastingImage() {
        sizeCastImageXLarge()
    }

    /**
     * Cast image size while the casting overlay first appears.
     */
    fun sizeCastImageSmall() {
        sizeCastImage(width = 86f, height = 123f, marginStart = 33f)
    }

    /**
     * Converts the sizes from dp to px. For example, 86 dp at density 2 gives 172 px. Only
     * ConstraintLayout params are changed, and without a context each size becomes 0.
     */
    private fun sizeCastImage(
        width: Float,
        height: Float,
        marginStart: Float
    ) {
        (findViewCached(R.id.imageMediaCast) as? AppCompatImageView)?.layoutParams?.let { layoutParams ->
            if (layoutParams is ConstraintLayout.LayoutParams) {
                // Update size
                (findViewCached(R.id.imageMediaCast) as? AppCompatImageView)?.let { imageView ->
                    val params = imageView.layoutParams as ConstraintLayout.LayoutParams
                    params.width = context?.let { ctx ->
                        dpToPx(width, ctx).toInt()
                    } ?: 0
                    params.height = context?.let { ctx ->
                        dpToPx(height, ctx).toInt()
                    } ?: 0
                    params.marginStart = context?.let { ctx ->
                        dpToPx(marginStart, ctx).toInt()
                    } ?: 0
                    // The params are set back on the view so the image is laid out again at the
                    // new size.
                    imageView.layoutParams = params
                }
            }
        }
    }

    fun sizeCastImageXLarge() {
        sizeCastImage(width = 152f, height = 218f, marginStart = 60f)
    }

    fun sizeCastImageLarge() {
        sizeCastImage(width = 101f, height = 146f, marginStart = 40f)
    }

    /**
     * After the base release, the play button is clicked in the next main-thread pass so the
     * content resumes once the ads loader is gone.
     */
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        super.releaseAdsLoader(adsLoader)

        lifecycleScope.launch(Dispatchers.Main) {
            delay(0L)
            (findViewCached(R.id.ibPlay) as? ImageButton)?.performClick()
        }
    }

    override fun setControllerVisible(isDVRMode: Boolean) {
        // Only handle skip actions in DVR (premiere) mode
        if (getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_PREMIERE
            && getLiveStreamViewModel()?.liveStreamType != LivestreamState.LIVESTREAM_PREMIERE_LIVE
        ) {
            return
        }
        // In DVR mode, skipping forward only works when the position label does not show the
        // premiere live-edge text, because at the edge there is nothing ahead. When not in DVR
        // mode, the backward skip is used.
        if (isDVRMode && (findViewCached(R.id.dvr_position) as TextView).text != getString(R.string.dvr_premiere)) {
            // Show forward button and trigger click
            (findViewCached(R.id.ibSkipForward) as? SeekForwardButton)?.show()
            (findViewCached(R.id.btn_skip_forward) as? ImageButton)?.performClick()
        } else if (!isDVRMode) {
            // Show backward button and trigger click
            (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton).show()
            (findViewCached(R.id.btn_skip_backward) as? ImageButton)?.performClick()
        }
    }

    /**
     * With casting on, the overlay shows the poster with 8 px rounded corners and a title built
     * from the device name. Without casting, the overlay is hidden.
     */
    fun updateCastingUi(isCasting: Boolean) {
        if (isCasting) {
            findViewCached(R.id.layoutCasting)?.visibility = View.VISIBLE
            val ctx = context
            if (ctx != null) {
                val poster = getLiveStreamViewModel()?.liveStreamDetail?.value?.images?.poster
                Glide.with(ctx)
                    .load(poster)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                    .into(findViewCached(R.id.imageMediaCast) as AppCompatImageView)
            }
            val titleCasting = findViewCached(R.id.titleCasting) as? TextView
            if (titleCasting != null) {
                val format = getString(R.string.is_casting_on_tv)
                titleCasting.text = String.format(format, (activity as? DorviVioActivity)?.getCastDeviceName())
            }
        } else {
            (findViewCached(R.id.layoutCasting) as? ConstraintLayout)?.hide()
        }
    }

    fun onAdsFinished() {
        val liveType = getLiveStreamViewModel()?.liveStreamType
        // When ads end during a trailer, the trailer loops again. In every case the played-seconds
        // timer starts if it is not running.
        if (liveType == LivestreamState.LIVESTREAM_TRAILER) {
            setRepeatMode(Player.REPEAT_MODE_ONE)
        }
        startProgressTimer()
    }

    override fun getAnalyticsListener(): AnalyticsListener? {
        return analyticsListener
    }

    /**
     * Playback state changes need no handling here.
     */
    override fun setPlaybackState(playbackState: Int, playWhenReady: Boolean) {}

    /**
     * Drops every cached view, so the next lookup searches the current hierarchy again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    fun hasNextEpisode(): Boolean {
        return false
    }

    fun hasSkipIntro(): Boolean {
        return false
    }

    /**
     * The first lookup of an id caches the view it finds. A null result is not cached, so a
     * missing id is searched again each time. Once the fragment has no view, every uncached id
     * returns null.
     */
    fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /** The view cache under the name the Java listeners use. */
    fun findCachedView(id: Int): View? = findViewCached(id)

    /**
     * Volume is only set directly on the player, for casting.
     */
    override fun setVolume(volume: Float) {}

    override fun getAdsLoader(): ImaAdsLoader? = adsLoader

    override fun setAdsLoader(loader: ImaAdsLoader?) {
        adsLoader = loader
    }

    override fun showControls() {
        (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.showController()
    }

    /**
     * False when there is no wrapper or player, or the player is not in the READY state.
     */
    override fun isReady(): Boolean = playerWrapper?.player?.playbackState == Player.STATE_READY

    /** A live stream plays the stream's own quality ladder; no resolution is forced. */
    override fun setResolution(resolutionIndex: Int, resolutionValue: Int) {}

    /** Releases the local player (its ads loader stays until releaseAdsLoader). */
    override fun release() {
        // The wrapper is set to null, so later ?. calls on it do nothing until a new player is
        // built.
        playerWrapper?.release()
        playerWrapper = null
    }

    /**
     * The subtitle choice is passed straight to applySubtitle.
     */
    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) {
        applySubtitle(subtitle, fromUser)
    }

    fun isPictureInPicture(): Boolean {
        return false
    }

    fun onVideoSizeChanged(width: Int, height: Int) {}

    fun isLiveContent(): Boolean {
        return true
    }

    fun onRenderedFirstFrame() {}

    /**
     * A livestream uses a default DrmConfig, created anew on each call.
     */
    override fun getDrmConfig(): DrmConfig {
        return DrmConfig()
    }

    override fun getPlayerViewId(): Int {
        return R.id.vodPlayerView
    }

    /**
     * Shows the error dialog and reports the error. The play button is shown first, even when the
     * state is saved and nothing else can happen.
     */
    fun showPlayerErrorDialog(
        category: String? = null,
        isTrackEvent: Boolean = true,
        errCategory: String? = "cat_error_livestream",
        errCode: String? = null,
        errType: String,
        errMessage: String
    ) {
        findViewCached(R.id.ibPlay)?.visibility = View.VISIBLE
        if (childFragmentManager.isStateSaved) {
            return
        }

        // check mạng trước rồi mới show errorDialog, kiểm tra nếu lệnh ping == 0 là nghĩa có internet
        // A network error is shown as one without a second ping; the ping runs off the main thread.
        Thread {
            // A caught exception counts as having a network, so the dialog keeps the given
            // category.
            val hasNetwork = errCategory == "cat_error_network" || try {
                Runtime.getRuntime().exec("ping -c 1 8.8.8.8").let { p -> try { p.waitFor() } finally { p.destroy() } } == 0
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
            Handler(Looper.getMainLooper()).post {
                // The screen may have gone, or saved its state, while ping ran.
                if (!isAdded || childFragmentManager.isStateSaved) return@post
                // Without a network, the category becomes "cat_error_network" whatever was passed
                // in.
                errorDialog = PlayerErrorDialog.newInstance(null, isTrackEvent, if (hasNetwork) errCategory.orEmpty() else "cat_error_network")
                // A non-empty contentId stops closing or exiting from counting as
                // exit_before_started after this error.
                this.contentId = getLiveStreamViewModel()?.liveStreamDetail?.value?.id ?: ""
                errorDialog?.show(childFragmentManager, null)
            }
        }.start()

        // Network errors open the dialog but send no report.
        if (errType != "NETWORK") {
            var messageDetail = errMessage
            val errorCode: String

            // For PLAYER errors, the message and code come from the last player/error event and
            // replace errMessage. For other types the code is empty.
            if (errType == "PLAYER") {
                messageDetail = playerProperties?.params?.get("error_message") as? String ?: ""
                errorCode = playerProperties?.params?.get("error_type") as? String ?: ""
            } else {
                errorCode = ""
            }
            val liveStreamDetail = getLiveStreamViewModel()?.liveStreamDetail?.value
            // The report parameters go to the Sentry logger; entries with null values are removed
            // before sending.
            val params = HashMap<String, Any?>()
            params["contentName"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.title ?: ""
            params["contentId"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.id ?: ""
            params["linkPlay"] = getLiveStreamViewModel()?.getCurrentPlayUrl() ?: ""
            if (messageDetail.isNotEmpty()) {
                params["errorMessage"] = messageDetail
            }
            if (errorCode.isNotEmpty()) {
                params["errorCode"] = errorCode
            }
            if (errType.isNotEmpty()) {
                params["errorType"] = errType
            }
            params["linkPlayDetail"] = playbackLogs

            val dataSentry = HashMap<String, Any?>()
            // A detail with isPremiere 1 is reported as PREMIERE. Any other value, including no
            // detail, is reported as LIVESTREAM.
            dataSentry["contentType"] = if ((liveStreamDetail?.isPremiere ?: 0) == 1) "PREMIERE" else "LIVESTREAM"
            dataSentry["level"] = "Error"
            if (messageDetail.isNotEmpty()) {
                dataSentry["errorMessage"] = messageDetail
            }
            if (errorCode.isNotEmpty()) {
                dataSentry["errorCode"] = errorCode
            }
            if (errType.isNotEmpty()) {
                dataSentry["errorType"] = errType
            }
            dataSentry["contentId"] = getLiveStreamViewModel()?.liveStreamDetail?.value?.id
            dataSentry["contentName"] = getLiveStreamViewModel()?.getStreamTitle()
            // The phone and email are added only when they are set.
            if (!preferenceStorage.userMobile.isNullOrEmpty()) {
                dataSentry["phone"] = preferenceStorage.userMobile
            }
            if (!preferenceStorage.userEmail.isNullOrEmpty()) {
                dataSentry["email"] = preferenceStorage.userEmail
            }
            dataSentry["recordId"] = getLiveStreamViewModel()?.trackingWatch?.value?.record?.token
            sentryLogger.trackEvent(
                "LIVESTREAM_PLAYER",
                HashMap(params.filterValues { it != null }) as HashMap<String, Any>,
                HashMap(dataSentry.filterValues { it != null }) as HashMap<String, Any>,
            )

            // An API_DETAIL error is reported to Sentry but produces no "player error" analytics
            // event.
            if (errType != "API_DETAIL") {
                getLiveStreamViewModel()?.liveStreamDetail?.value?.let {
                    val eventProperties = EventProperties()
                    eventProperties.eventName = "player error"
                    val eventParams = eventProperties.params
                    eventParams["content_id"] = it.id
                    eventParams["content_title"] = it.title
                    // Maps the detail type to a name. For example, -2 gives "artist", 0 gives
                    // "livestream", and any number not listed gives "".
                    eventParams["content_type"] = when (it.type) {
                        -2 -> "artist"
                        0 -> "livestream"
                        1 -> "movie"
                        2 -> "show"
                        3 -> "season"
                        4 -> "episode"
                        5 -> "channel"
                        6 -> "trailer"
                        7 -> "epg"
                        else -> ""
                    }
                    eventParams["player_error_code"] = errCode
                    eventParams["player_profile"] = getLiveStreamViewModel()?.playerProps?.videoFormat?.profile
                    eventParams["player_codec"] = getLiveStreamViewModel()?.playerProps?.videoFormat?.codecs?.split(".")?.firstOrNull()
                    eventParams["player_streaming_protocol"] = getLiveStreamViewModel()?.getStreamType()
                    AnalyticsManager.trackEvent(eventProperties)
                }
            }
        }

        // listen for the result of the error dialog
        childFragmentManager.setFragmentResultListener("PopupPlayerError", this, ResultListener(this))
        // The flag is set before the dialog appears. load_completed uses it to dismiss the dialog
        // once it exists.
        errorDialogShown = true
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Closing the player first records exit_before_started if nothing played and no error
         * dialog set contentId. Outside the paused (fullscreen) state it pops the back stack.
         * Inside that state it only clears the state and leaves the screen open.
         */
        @JvmStatic
        fun closePlayer(fragment: LiveStreamPlayerFragment) {
            if (!fragment.playerProps.isPlaying && fragment.contentId.isEmpty()) {
                fragment.trackLivestreamEvent("exit_before_started", null)
            }
            val liveStreamVM = fragment.getLiveStreamViewModel()
            if (liveStreamVM != null && !liveStreamVM.isPaused) {
                fragment.findNavControllerOrNull()?.popBackStack()
            } else {
                fragment.getLiveStreamViewModel()?.setPaused(false)
            }
        }
    }
}

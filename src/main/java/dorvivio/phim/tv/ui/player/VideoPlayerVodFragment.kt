/*
 * Plays video-on-demand titles and drives everything around the player: analytics, watch-progress
 * logs, mid-roll ads, intro and outro overlays, casting, error reporting and the portrait and
 * landscape layouts. Player events come in through setProperties, and their eventName selects a
 * branch. Each branch reads the base's playerProps and the fragment's fields, or updates them.
 * Most state lives in the view model: the retry count, the outro flags isLive and isTrailer,
 * trackedDuration for rebuffering, and drmPending for exit tracking. Views are looked up through
 * findViewCached, which memoizes them by id until clearViewCache. onCreate builds the time
 * formatter and thumbnail cache. onViewCreated wires observers and clicks and loads the content.
 * onResume and onStop open and close the tracking sessions.
 */
package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.bitmapcache.ThumbnailBitmapCache
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import app.bytes.NavigationUtils
import app.analytics.FlagStore
import java.util.Formatter
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import player.PlayerAnalyticsListener
import app.popup.PlayerErrorDialog
import app.popup.PopupDialog
import app.prefs.AppPreferences as PreferenceStorage
import app.remoteconfig.RemoteConfigSource
import app.tracking2.AnalyticsEventTracker
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import app.listing.TrackSelectionFragment
import app.ui.fadeOutIfVisible
import app.ui.hide
import app.ui.show
import app.ui.slideOutLeft
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.player.vod.HiltPlayerFragment
import app.player.vod.TimerFinishListener
import app.player.vod.PlayerClickListener
import app.player.vod.PlayerResultListener
import app.player.vod.SettingsSelectionHandler
import app.player.vod.TvodRentalExpiredHandler
import app.player.vod.ShoppingIndicatorUpdater
import app.player.vod.BrandDetailOpener
import app.player.vod.ShowPlayerSettingsAction
import app.player.vod.OrientationUpdateAction
import app.player.vod.ReportPlaybackAction
import app.player.vod.VodPlayerRestartAction
import app.player.vod.NextEpisodeAction
import app.player.vod.OutroTransitionListener
import app.player.vod.GestureLayoutHideAction
import app.player.vod.OutroViewsHider
import app.player.vod.ReplayOverlayAction
import app.player.vod.SkipForwardSeekListener
import app.player.vod.SkipBackwardSeekListener
import app.player.vod.ItemClickHandler
import app.player.vod.LayoutAttachAction
import app.player.vod.NextEpisodeDelayCoroutine
import android.util.Log
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import org.json.JSONException
import player.PlayerControls
import player.PlayerAnalyticsListener as AdPlaybackHelper
import app.player.vod.VideoPlayerVodObserver
import app.player.vod.PlayerRightPanelCloser
import app.player.vod.RightPanelOpener
import app.billing.containsDvr
import app.common.NetworkUtils
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.v2.DorviVioActivity
import android.content.Intent
import android.os.Handler
import app.dispatch2.VideoPlaybackService
import app.timeunit.DateTimeUtils
import app.concurrent.ConcurrentScreenDialog
import androidx.core.text.HtmlCompat
import app.ui.isVisible
import dorvivio.phim.tv.commons.EventType
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import app.util2.findNavControllerSafe
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import app.billing3.PopupFormatter as PlayerHelper
import androidx.core.text.parseAsHtml as fromHtml
import app.ui.enableImmersiveMode
import app.ui.fadeIn
import app.ui.fadeInIfHidden
import app.ui.fadeOut
import app.ui.setFullscreen
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation as CastConfig
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import android.content.res.Resources
import android.widget.ImageView
import app.ui.clearFullscreen
import app.ui.enableLayoutFullscreen
import app.ui.resetSystemUi
import javax.inject.Inject
import app.player.vod.PlaybackProgressTask
import dorvivio.phim.tv.v2.ActivityViewModel
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.bytes.dpToPx
import app.bytes.navigateSafe as navigateSafely
import app.ui.isVisible as isDisplayed
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import app.common2.ControllerVisibilityListener
import app.common2.PlayerListener
import app.dispatch2.UiUtils
import app.intro.actions.EndScreenFragment
import app.player.vod.PaymentConversionTimerListener
import app.util2.ifEmpty
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import ui.listeners.ViewClickListener
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import androidx.appcompat.widget.LinearLayoutCompat
import java.util.ArrayList
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import android.net.Uri
import app.livetv.callbacks.AdEventHandler
import app.common.toDrmJson
import app.common.toSessionJson
import app.common.toWarningJson
import app.common.toTaggedWarningJson
import app.player.vod.StreamSourceProvider
import app.util2.getMimeType
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.common.images.WebImage
import java.util.Locale
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.live.QnetSession
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.tornetro.ui.EndscreenPlayerFragment
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry
import android.graphics.Rect
import androidx.core.view.doOnLayout as runWhenMeasured
import dorvivio.phim.tv.shared.const_.PlayableState
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import androidx.fragment.app.viewModels
import com.google.android.exoplayer2.PlaybackParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.fadeInIfHidden as slideIn
import app.player.vod.LottieShoppingAnimator
import app.player.vod.ToggleControlsAction
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoItem
import dorvivio.phim.tv.shared.models.video_indexing.TalriLinBarTag
import android.content.res.Configuration
import android.view.ViewTreeObserver
import app.details.actions.DetailsParamsHelper.putDetailParams
import app.intro.actions.IntroMessageViewModel
import app.player.vod.ArtworkTarget
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.live.QnetCast
import dorvivio.phim.tv.shared.models.user.BaseResp
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import app.player.vod.ActivityStateListener
import com.google.android.gms.cast.framework.CastButtonFactory
import app.cast.CastRouteProvider
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.cast.framework.CastState
import com.google.android.material.imageview.ShapeableImageView
import app.shop.PlayerVisibilityListener
import app.episode.EpisodeListFragment
import app.util2.fromJson
import quanodor.QuanoDorFragment
import app.player.speed.PlayerSpeedFragment
import app.popup.PopupDialogFragment
import app.talrilin.product.EmptyProductFragment
import app.talrilin.product.ProductListFragment
import app.talrilin.product.ProductOrBrandFragment
import app.remoteconfig.RemoteConfigHolder
import app.report.ReportFragment
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.more.MoreWebviewFragment
import app.ui.setOnDebouncedClickListener as click
import app.ui.hide as gone
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import app.billing.DisplayUtils
import app.prefs.AppPreferences as PlayerPreferences
import android.graphics.Color
import android.view.Window
import android.view.WindowManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import app.concurrent.ConcurrentScreenDialogListener
import app.remoteconfig.GlobalEventTracker
import app.analytics3.SentryLogger
import app.popup.PlayerErrorListener
import dorvivio.phim.tv.shared.models.concurrent_screen.ConcurrentSession
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import ui.widget.WindowColorUtil
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import androidx.core.view.isVisible
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ui.PlayerControlView as PlayerController
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.billing.TVODBilling

/**
 * The orientation passed in seeds the defaultOrientation field. onOrientationChanged is called
 * with true when the new orientation is landscape: from onConfigurationChanged, and from
 * onViewCreated for profile B. The interfaces supply onVisibilityChanged, which is empty here,
 * loadPreview for the seek-bar thumbnails, and the three scrub callbacks.
 */
class VideoPlayerVodFragment(
    defaultOrientation: Orientation = Orientation.LANDSCAPE,
    @JvmField val onOrientationChanged: (Boolean) -> Unit = {}
) :
    HiltPlayerFragment(),
    ControllerVisibilityListener,
    PreviewLoader,
    PreviewBar.OnScrubListener {

    // The static helpers take the fragment as a parameter. The instance methods near the end of
    // the class, such as showRightFragment(next) and playNextEpisode(), only forward to them with
    // this.
    companion object {
        const val BACKDROP_TYPE_DEFAULT = 0

        const val DEFAULT_INDEX = 0


        /**
         * Cancels the helper job, then, for a guest whose indexing bar is showing, asks for the
         * indexing-bar tooltip with no delay.
         */
        @JvmStatic
        fun releaseAdsAndResume(fr: VideoPlayerVodFragment) {
            // Cancelling before nulling stops a running job. When nothing is pending, the safe
            // calls make both steps harmless.
            fr.playbackHelper?.cancel()
            fr.playbackHelper = null

            // Logged-in users skip the tooltip; only guests reach the indexing-bar check.
            if (!fr.preferenceStorage.isLoggedIn()) {
                if (fr.getViewModel().indexingBarTag.isVisible) {
                    fr.launchSeek(true, 0L)
                }
            }
        }


        /**
         * Ends the current episode and starts the next one. It pauses, hides the outro views, logs
         * auto_next, stops the pending end timer, lets the view model pick the next episode, and
         * closes the watch session. Profile B also gets the intro-message handoff.
         */
        @JvmStatic
        fun playNextEpisode(fragment: VideoPlayerVodFragment) {
            fragment.pausePlayback()
            val vm = fragment.getViewModel()
            // checkOuttro needs viewModel.isLoginRequired to be true before it treats the seek bar
            // as out. Clearing it keeps the outro overlay from coming back until the next
            // player/load_start sets it again.
            vm.isLoginRequired = false

            (fragment.findViewCached(R.id.layout_outro) as MotionLayout?)?.hide()
            (fragment.findViewCached(R.id.tv_credits) as TextView?)?.hide()
            (fragment.findViewCached(R.id.btn_back_next_episode) as ImageButton?)
                ?.hide()
            (fragment.findViewCached(R.id.ivFullScreenNextEpisode) as AppCompatImageView?)
                ?.hide()

            val analytics = fragment.firebaseAnalyticHelper
            analytics.trackEvent(
                EventProperties().also {
                    it.eventName = "auto_next"
                    it.params.putAll(FlagStore.params)
                }
            )

            // Disposes the one-shot end-of-live timer before switching, so its observer cannot
            // fire against the next episode.
            fragment.disposeProgressTimer()
            // ItemClickHandler receives the fragment, so the view model's choice of episode is
            // handed back to this player.
            fragment.getViewModel().playNextEpisode(ItemClickHandler(fragment))

            val vm2 = fragment.getViewModel()
            // The same event name that exitToPrevious posts through eventLiveData, so both paths
            // close the watch session the same way.
            vm2.sendEvent(EventProperties().also {
                it.eventName = "ui/player/final_watch_session"
            })

            // Only profile B publishes the next episode's (groupId, id) pair to the
            // activity-scoped intro view model. It then runs NextEpisodeDelayCoroutine after 800
            // ms on the Default dispatcher. With no next episode, nothing here runs.
            if (fragment.isProfileB()) {
                fragment.getViewModel().getNextEpisode()?.let { nextEp ->
                    fragment.introMessageViewModel.titleAndId.value = nextEp.groupId to nextEp.id
                    fragment.lifecycleScope.launch(
                        Dispatchers.Default,
                        block = { NextEpisodeDelayCoroutine(800L, fragment, nextEp)(this) }
                    )
                }
            }
        }


        /**
         * Acts as a toggle on the overlay's visibility. A VISIBLE overlay fades out over 200 ms
         * and then runs LayoutAttachAction. A GONE or INVISIBLE one goes through showOverlayViews,
         * which fades it in over the same 200 ms.
         */
        @JvmStatic
        fun toggleOverlayLayout(fragment: VideoPlayerVodFragment, overlayLayout: FrameLayout) {
            when (overlayLayout.visibility) {
                View.VISIBLE -> {
                    overlayLayout.fadeOutIfVisible(
                        200L,
                        LayoutAttachAction(
                            fragment,
                            overlayLayout
                        )
                    )
                }

                else -> {
                    fragment.showOverlayViews(overlayLayout)
                }
            }
        }


        /**
         * A null fragment is ignored. Otherwise the fragment becomes childFragment and replaces
         * whatever frRight holds. commit would throw once state is saved, so
         * commitAllowingStateLoss is used then.
         */
        @JvmStatic
        fun showRightFragment(fragment: VideoPlayerVodFragment, next: Fragment?) {
            next?.let { newFragment ->
                fragment.childFragment = newFragment
                val fm = fragment.childFragmentManager
                val transaction = fm.beginTransaction()
                fragment.childFragment?.let { f ->
                    transaction.replace((fragment.findViewCached(R.id.frRight) as FrameLayout).id, f, null)
                    if (!fragment.isStateSaved) {
                        transaction.commit()
                    } else {
                        transaction.commitAllowingStateLoss()
                    }
                    (fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
                    // isAutoPlay set to true makes resumePlayback do nothing while the panel is
                    // up. dismissDialogs sets it back to false.
                    fragment.isAutoPlay = true
                }
            }
        }


        /**
         * Rebuilds the brand widget's start margin and returns the widget to its start state, but
         * only when it is at the end state. At start, nothing changes.
         */
        @JvmStatic
        fun updateBrandItemLayout(fragment: VideoPlayerVodFragment) {
            val ctx = fragment.context ?: return
            var desired = NavigationUtils.dpToPx(8.0f, ctx)
            // The margin is 8 dp by default. It drops to 0 when the indexing bar shows without its
            // brand widget, so the brand item sits flush against the bar.
            if (fragment.getViewModel().indexingBarTag.isVisible && !fragment.getViewModel().indexingBarTag.isVisibleBrandWidget) {
                desired = 0.0f
            }

            if ((fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.currentState == R.id.end) {
                (fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.getConstraintSet(R.id.start)?.let { c2 ->
                    val v = desired.toInt()
                    // The margin is written into the start constraint set before
                    // transitionToState, so the transition lands on the new value.
                    c2.getConstraint(R.id.ivWidgetBrand).layout.startMargin = v
                    c2.getConstraint(R.id.vBgSecondaryBrandItem).layout.startMargin = v
                }
                (fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.transitionToState(R.id.start)
            }
        }


        /**
         * Shows the replay group. It slides out the payment banner, and its spacer, when the
         * banner has text, then shows the replay controls for the current orientation.
         */
        @JvmStatic
        fun updateReplayViews(fragment: VideoPlayerVodFragment) {
            (fragment.findViewCached(R.id.groupReplayVideo) as Group?)?.show()

            // The banner counts as shown when its text is non-empty. An absent view gives null
            // text and is skipped.
            val conversationView = fragment.findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?
            if (!conversationView?.text.isNullOrEmpty()) {
                (fragment.findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.slideOutLeft()
                fragment.findViewCached(R.id.vSpaceBottomTvodPaymentConversation)?.hide()
            }

            // Landscape gets the fullscreen-retry icon and the replay title. Portrait gets the
            // back-retry button and no title, matching the checks in setupPlayerLayout and
            // applyLayoutForMode.
            if (fragment.isLandscape()) {
                (fragment.findViewCached(R.id.ivFullScreenRetry) as AppCompatImageView?)?.show()
                (fragment.findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.show()
            } else {
                (fragment.findViewCached(R.id.btnBackRetry) as AppCompatImageButton?)?.show()
                (fragment.findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.hide()
            }
        }


        @JvmStatic
        fun trackPaymentSelected(fragment: VideoPlayerVodFragment, type: String) {
            // Nothing is sent unless payments are enabled in preferences. type becomes
            // current_page.
            if (fragment.preferenceStorage.isPaymentEnabled()) {
                val p = EventProperties()
                p.eventName = "payment_button_selected"
                p.params["current_page"] = type
                AnalyticsManager.trackEvent(p)
            }
        }


        @JvmStatic
        fun trackPlayerEvent(fragment: VideoPlayerVodFragment, eventName: String) {
            val eventProps = EventProperties().also { it.eventName = eventName }
            // The content fields are added only when player details exist. The event is sent
            // either way. A missing session id is sent as an empty string.
            fragment.getViewModel().playerDetailsLiveData.value?.let { detail ->
                eventProps.params["content_id"] = detail.id
                eventProps.params["content_title"] = fragment.getViewModel().getContentTitle(fragment.isProfileB(), fragment.isLandscape())
                eventProps.params["session_id"] = TrackingSession.params["session_id"] ?: ""
            }
            AnalyticsManager.trackEvent(eventProps)
        }


        @JvmStatic
        fun playWithDefaults(
            fr: VideoPlayerVodFragment,
            actionFrom: String,
            detail: String? = null,
            extra: String? = null,
            qrCode: String = ""
        ) {
            // Forwards to navigateToRegisterOrLogin: detail becomes the content id and extra the
            // episode id. When these are null or empty, that method falls back to the view model's
            // current ids.
            fr.navigateToRegisterOrLogin(actionFrom, detail, extra, qrCode)
        }


        /**
         * For each list (audio, subtitles, quality profiles), find takes the first selected entry.
         * That entry is applied to the local player and mirrored to a cast session. A list with no
         * selection is skipped.
         */
        @JvmStatic
        fun applyDefaultTracks(fr: VideoPlayerVodFragment, shouldApplyVideoEffects: Boolean = true) {
            fr.getViewModel().audiosLiveData.value?.find { it.isSelected }?.let {
                fr.applyAudioTrack(it)
                fr.selectCastAudio(it)
            }
            fr.getViewModel().subtitlesLiveData.value?.find { it.isSelected }?.let {
                // The flag goes to applySubtitle as its second argument. setSubtitle forwards its
                // own fromUser through that same argument.
                fr.applySubtitle(it, shouldApplyVideoEffects)
                // The cast track is matched by subtitle id, so a subtitle without an id changes
                // only the local player.
                it.id?.let { trackId -> fr.selectCastTrack(trackId) }
            }
            // The profile is matched on selected rather than isSelected. selectCastQuality sends
            // its name and size only while the cast is playing.
            fr.getViewModel().profilesLiveData.value?.find { it.selected }?.let {
                fr.applyPlayerProfile(it)
                fr.selectCastQuality(it)
            }
        }


        /**
         * Both values go unchanged to launchSeek, which shows or hides the indexing-bar tooltip
         * after the given delay.
         */
        @JvmStatic
        fun updatePlaybackState(fr: VideoPlayerVodFragment, isResumeState: Boolean, seekTimeSeconds: Long = 0L) {
            fr.launchSeek(isResumeState, seekTimeSeconds)
        }


        /**
         * Forwards to updateIndexingBar. A true flag forces the bar in even when no tag has been
         * seen for this content.
         */
        @JvmStatic
        fun setControlsVisible(fr: VideoPlayerVodFragment, isFirstInited: Boolean = false) {
            fr.updateIndexingBar(isFirstInited)
        }


        // The detail argument is not forwarded; null is always passed in its place.
        @JvmStatic
        fun openPlayer(
            fr: VideoPlayerVodFragment,
            code: String? = null,
            enabled: Boolean = true,
            mode: String = "NORMAL",
            detail: String? = null,
            properties: PlayerProperties? = null,
            source: String?,
            extra: String?
        ) {
            // Arguments map by position: code to nextContentLbl, enabled to isTrialContent, mode
            // to contentId, properties, source to errorType and extra to errorMessage. For
            // example, the network_change call ends up as reportPlayerError("", false,
            // "cat_error_network", null, null, "NETWORK", "NETWORK ERROR"). That shows the dialog
            // with an exit listener and logs nothing to Sentry.
            fr.reportPlayerError(code.orEmpty(), enabled, mode, null, properties, source.orEmpty(), extra.orEmpty())
        }

        /**
         * Used as the countdown length of controlsTimer for the remove-ads payment banner.
         */
        const val ON_AD_SHOW_DURATION: Long = 10000L // 10s

        /**
         * The seek count that checkOuttro passes to updateSeekOverlay. Being non-zero, it skips
         * the review flow and goes straight to showNextContent(1).
         */
        private const val NEXT_SHOWING = 1

        /**
         * checkOuttro treats playback as still running only while the position is more than this
         * many ms before the duration. For a 1,500,000 ms title, that means before 1,490,000.
         */
        private const val CONTINUE_PLAY_THRESHOLD = 10000L
    }

    @JvmField var isPlaybackStarted: Boolean = false

    @JvmField var isSeeking: Boolean = false

    @JvmField var selectedSubtitleIndex: Int = 0

    @JvmField var isFullScreen: Boolean = false

    // Read by the gesture, controls, intro and indexing-bar code to hold them back while an ad
    // plays.
    @JvmField var isAdPlaying: Boolean = false

    @JvmField var isAdPaused: Boolean = false

    // Cancelled in both onDestroy and onDestroyView.
    @JvmField var progressTimer: Timer? = null

    // Cleared on player/load_start. checkOuttro needs it false before the outro can show.
    @JvmField var isErrorShown: Boolean = false

    // The target of a horizontal seek gesture. setPlaybackState seeks there when the gesture ends
    // on VOD.
    @JvmField var lastPosition: Long = 0L

    // Cleared on player/load_completed. When set, checkOuttro resets the outro and redraws it
    // without its countdown.
    @JvmField var isEndEventSent: Boolean = false

    @JvmField var outStreamAds: OutStreamAds? = null

    @JvmField var storage: PreferenceStorage? = null

    @JvmField var isLiveStream: Boolean = false

    @JvmField var remoteConfig: RemoteConfigSource? = null

    // Created in onCreate; its bitmaps and memory cache are cleared in onDestroyView.
    // setPlaybackState and loadPreview draw seek thumbnails from it.
    @JvmField var thumbnailLoader: ThumbnailBitmapCache? = null

    @JvmField var analyticsTracker: AnalyticsEventTracker? = null

    // Holds the 1 s fixed-rate PlaybackProgressTask timer that trackVideoStarted starts.
    // cancelProgressTimer cancels and nulls it, and player/release and trackFinalWatchSession call
    // cancelProgressTimer.
    @JvmField var hideControlsTimer: Timer? = null

    @JvmField var eventTracker: AnalyticsEventTracker? = null

    // Maps a position to a preview thumbnail entry. While it is null, seek gestures show only the
    // time text and loadPreview does nothing.
    @JvmField var thumbnailIndex: ThumbnailIndex? = null

    // The report thank-you dialog. onConfigurationChanged dismisses it and builds a new one, so it
    // matches the new orientation.
    @JvmField var dialog: Dialog? = null

    // Either the 5 s TVOD remaining-time countdown or the intro countdown. resetIntroCountdown and
    // showAgeWarning destroy it before replacing it.
    @JvmField var countDownLifecycle: TimerCountDownLifecycle? = null

    // Destroyed and nulled in onDestroyView.
    @JvmField var nextEpisodeTimer: TimerCountDownLifecycle? = null

    @JvmField var popupDialog: PopupDialog? = null

    // Created only for the REMOVE_ADS banner, with ON_AD_SHOW_DURATION. showPaymentConversion
    // starts it only when the banner actually became visible.
    @JvmField var controlsTimer: TimerCountDownLifecycle? = null

    @JvmField var autoPlayTimer: TimerCountDownLifecycle? = null

    // Cleared in onDestroyView. In portrait, a locked controller still counts as pending for
    // isLivePlaybackPending and keeps the title and bottom controls shown.
    @JvmField var isControllerLocked: Boolean = false

    // Set once the TVOD consuming-time label fades out. player/load_completed asks for that label
    // only while this is false.
    @JvmField var hasStartedPlayback: Boolean = false

    // Created in onCreate together with timeFormatter. The formatter writes into this builder when
    // DVR positions are formatted.
    @JvmField var timeBuilder: StringBuilder? = null

    @JvmField var timeFormatter: Formatter? = null

    // A coroutine job that releaseAdsAndResume cancels and clears.
    @JvmField var playbackHelper: Job? = null

    // Used as a done flag by updateWarningTag, which sets it after laying out the tag so later
    // calls return at once. onViewCreated clears it so a new view lays the tag out again.
    @JvmField var isActivityPaused: Boolean = false

    @JvmField var isViewCreated: Boolean = false

    // The fragment shown in frRight. removeChildFragment removes it and clears the field.
    @JvmField var childFragment: Fragment? = null

    @JvmField var trackSelection: TrackSelectionFragment? = null

    // At most one end-screen fragment. showEndlessSuggestion adds a new one only while this is
    // null, and clearEndlessSuggestion clears it.
    @JvmField var endlessSuggestionFragment: Fragment? = null

    @JvmField var imaAdsLoader: ImaAdsLoader? = null

    // Set when the FROM argument is "PAYMENT_FRAGMENT". onResume then resets playback once, but
    // only after the subscription is active.
    @JvmField var isFromPayment: Boolean = false

    @JvmField var progressDisposable: io.reactivex.disposables.Disposable? = null

    // Set by the DVR updaters. While true, the skip-forward button stays hidden.
    @JvmField var isPremiere: Boolean = false

    @JvmField var isStartFromBeginning: Boolean = false

    // While true, resumePlayback does nothing.
    @JvmField var isAutoPlay: Boolean = false

    // The first player/load_start sets this. Later load starts skip the init_player event and keep
    // the original initStartTime.
    @JvmField var isLoadingDetail: Boolean = false

    @JvmField var errorDialog: PlayerErrorDialog? = null

    // Counts repeated ads in onAdPrepared. Reset in onDestroyView, and by seekTo for a live stream
    // that is not playing.
    @JvmField var retryCount: Int = 0

    @JvmField var isCastingEnabled: Boolean = false

    @JvmField var uid: String? = null

    @JvmField var multiProfileWarning: MultiProfileWarning? = null

    // updateOutroOverlay sets it once the outro layout is put on screen. prepareAndPlay and the
    // ended branch of checkOuttro clear it.
    @JvmField var isPaused: Boolean = false

    /** True while playback is paused (as LiveTvPlayerFragment.isPaused()); the field above is the outro's flag. */
    fun isPaused(): Boolean = isPlaybackPaused()

    @JvmField var startTimeMs: Long = 0L

    // True from onCreate. The first visible controller in profile B portrait consumes it to show
    // the settings tooltip once per fragment.
    @JvmField var isActive: Boolean = false

    // Set once applyAdCues has built the mid-roll cues, so later load completions keep the
    // existing cues.
    @JvmField var canResumePlayback: Boolean = false

    // Cleared on player/load_start. In updateOutroOverlay it marks that the close button and
    // credits were already shown for this outro.
    @JvmField var adsPending: Boolean = false

    @JvmField var adsJob: Job? = null

    @JvmField var pendingDrmRetry: Boolean = false

    @JvmField var shouldShowControlsFull: Boolean = false

    // Views looked up by id, cached per fragment view.
    @JvmField var viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Scoped to this fragment: its panels and sheets (speed, quality, report, products) look it up
    // from their parent fragment.
    @JvmField val viewModelLazy: Lazy<VideoPlayerVodViewModel> = lazy {
        // ViewModelProvider(this) and viewModels() both use this fragment's store and the class
        // name as key. So this, viewModel, activityViewModel and playerPropsStore all resolve to
        // one VideoPlayerVodViewModel instance.
        ViewModelProvider(this)[VideoPlayerVodViewModel::class.java]
    }

    // progressLogger is the same object under a second name.
    @JvmField val progressTracker: ProgressTrackingManager<LogContentProgress> = ProgressTrackingManager()

    @JvmField var playerStateListener: PlayerAnalyticsListener = PlayerAnalyticsListener(null, null)

    // Taken from the FROM argument. "RELATED_VIDEO" makes the end of content exit back instead of
    // going on to the next content.
    @JvmField var fromScreen: String = ""

    // Mid-roll cue times in ms. adCuePlayed is index-aligned with it: entry i says whether cue i
    // has fired. Callers check that the two sizes match before indexing.
    @JvmField val adCuePositions: ArrayList<Long> = ArrayList()

    @JvmField val adCuePlayed: ArrayList<Boolean> = ArrayList()

    @JvmField var titleId: String = ""

    @JvmField var seriesId: String = ""

    @JvmField var defaultOrientation: Orientation = defaultOrientation

    @JvmField var castOrientation: Orientation = Orientation.LANDSCAPE

    @JvmField var isPlayerViewInSingleMode: Boolean = true

    // Runs before PlayerResultListener for each end-screen and episode-picker result.
    @JvmField var onBundleResult: (Bundle) -> Unit = {}

    @JvmField val overlayLayouts: ArrayList<FrameLayout> = ArrayList()

    @JvmField var adPlaybackOrientation: Orientation = Orientation.LANDSCAPE

    @JvmField var contentDurationMs: Long = -1L

    // One JSON object per player/error. The whole list goes to Sentry as linkPlayDetail, and
    // nothing in this class removes entries.
    @JvmField var pendingEvents: ArrayList<JSONObject> = ArrayList()

    // Called with the window-focus flag by windowFocusListener. The default does nothing.
    @JvmField val onCastingChanged: (Boolean) -> Unit = {}

    @JvmField var initialVideoQualityIndex: Int = -1

    @JvmField var selectedAudioIndex: Int = -1

    // Holds the player's volume from before it was muted for casting. The cast-disconnect,
    // cast-failure and onResume paths write it back as the volume.
    @JvmField var playbackSpeed: Float = 1.0f

    @JvmField var cumulativePlaybackTime: AtomicLong = AtomicLong(0L)

    @JvmField var autoRetryCount: Int = 3

    @JvmField var videoQualityId: String = ""

    // The landscape gesture coach layout is shown at most once per fragment instance.
    var hasShownGestureHint = false

    var contentId: String? = null

    var errorTag: String? = null

    var remoteConfigSource: RemoteConfigSource? = null

    var thumbnailCache: ThumbnailBitmapCache? = null

    var trackSelectionFragment: TrackSelectionFragment? = null

    var job: Job? = null

    // Cleared on player/load_start. checkOuttro needs it false.
    var isAdDisplayed = false

    var isSkipIntroShown = false

    var isSkipOutroShown = false

    var isNextEpisodeShown = false

    var isAgeWarningShown = false

    var currentRetryCount = 0

    // A visible popup here blocks resumePlayback and keeps player/load_start paused.
    // dismissDialogs dismisses it.
    var rightPanelFragment: PopupDialog? = null

    // The player error dialog. While it is visible, reportPlayerError shows no second one.
    var bottomPanelFragment: PlayerErrorDialog? = null

    // Created in onCreate with the events emitter. Its attributesSent flag gates the play and
    // pause analytics, and getAnalyticsListener returns it.
    var adPlaybackHelper: AdPlaybackHelper? = null

    var introTimer: TimerCountDownLifecycle? = null

    var outroTimer: TimerCountDownLifecycle? = null

    var warningTimer: TimerCountDownLifecycle? = null

    // The one-shot Rx timer started at the end of a live stream. disposeProgressTimer disposes it.
    var progressTimerDisposable: Disposable? = null

    @JvmField val progressLogger: ProgressTrackingManager<LogContentProgress> = progressTracker

    lateinit var preferenceStorageLazy: Lazy<*>

    lateinit var analyticHelperLazy: Lazy<*>

    // Reset to 0 on each player/load_completed.
    var selectedIndex = 0

    var previousOrientation: Orientation? = null

    // Wall-clock ms of the first player/load_start.
    @JvmField var initStartTime = 0L

    // Used as the initial delay, in ms, of the end-of-live timer.
    var lastPosition2 = 0L

    // Dispatches player events by name. Ad checks use playerProps.isPlayingAd, so ad playback does
    // not count as content progress. Unknown names are only logged.
    override fun setProperties(properties: PlayerProperties) {
        when (properties.eventName) {
            "player/load_start" -> {
                // init_player is tracked on the first load start only.
                if (!this.isLoadingDetail) {
                    trackContentEvent("init_player", null)
                    this.initStartTime = System.currentTimeMillis()
                    this.isLoadingDetail = true
                }
                // The base's resumePosition wins. Only when it is 0 or less does the saved watch
                // position from the view model apply, and only if it is positive.
                val startPosition = this.resumePosition
                if (startPosition > 0) {
                    seekTo(startPosition, true)
                } else {
                    if (this.viewModel.playbackPositionMs > 0) {
                        seekTo(this.viewModel.playbackPositionMs, true)
                    }
                }
                // During a trial, the trial payment banner is offered as soon as loading starts.
                if (this.viewModel.isDetailsDurationSet()) {
                    showPaymentConversion(PackageFeature.SVOD_TRIAL)
                }
                // A stream that needs a play session (206 with a session group) opens it as its player starts, as onResume renews it.
                this.viewModel.playableDataLiveData.value?.let { requestPlaySession(it) }
                // Playback resumes only if frRight is hidden and neither the popup nor the error
                // dialog is added. Otherwise the controller is enabled but hidden and the player
                // stays paused under the panel.
                val frRight = findCachedViewById(R.id.frRight) as FrameLayout?
                if (frRight?.visibility != View.VISIBLE && this.rightPanelFragment?.isAdded != true && this.bottomPanelFragment?.isAdded != true) {
                    resumePlayback()
                    if (!isLandscape()) {
                        // The portrait banner is raised by 12 dp here. player/play puts it back at
                        // 0.
                        val appCompatTextView = findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?
                        appCompatTextView?.translationY = -dpToPx(12f).toFloat()
                    }
                } else {
                    val playerView = findCachedViewById(R.id.playerView) as CustomExoPlayerView?
                    if (playerView != null) {
                        playerView.useController = true
                    }
                    pausePlayback()
                    val controllerView = findCachedViewById(R.id.playerView) as CustomExoPlayerView?
                    if (controllerView != null) {
                        controllerView.hideController()
                    }
                }
                // isLoginRequired true lets checkOuttro consider the outro again. The ad, error
                // and outro flags reset for the new media.
                this.viewModel.isLoginRequired = true
                this.isAdDisplayed = false
                this.isErrorShown = false
                this.adsPending = false
                // hideDelayMs is a base property. It is set to 200 ms for a free preview and 1000
                // ms otherwise.
                this.hideDelayMs = if (this.viewModel.isFreePreview()) 200L else 1000L
            }

            "player/render_first_frame" -> {
                // Marking attributes as sent is what lets the play and pause branches log
                // analytics.
                this.adPlaybackHelper?.let {
                    it.markAttributesSent()
                }
                // Ad frames are skipped. For content, video started is tracked once per tracking
                // session: currentSource remembers the last session id reported.
                if (!playerProps.isPlayingAd) {
                    val sessionId = (TrackingSession.params["session_id"] ?: "").toString()
                    if (this.viewModel.currentSource != sessionId) {
                        trackVideoStarted()
                        this.viewModel.currentSource = sessionId
                    }
                    // In profile B portrait, the controller is shown on the first content frame.
                    if (isProfileB() && !this.isLandscape()) {
                        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.showController()
                    }
                    // Returns at once unless a DorviVioActivity host reports the cast connected.
                    // Otherwise playback moves to the cast device.
                    startCastPlayback()
                }
            }

            "player/play" -> {
                // Runs on every play. After its first layout, updateWarningTag returns early.
                updateWarningTag()

                val pauseIcon = findCachedViewById(R.id.exo_pause) as ImageButton?
                pauseIcon?.visibility = View.VISIBLE

                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.let {
                    it.useController = true
                }
                if (!isLandscape()) {
                    val paymentConversionText = findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?
                    if (paymentConversionText != null) {
                        paymentConversionText.translationY = 0.0f
                    }
                }
                // A successful play resets the retry budget that player/error counts against.
                this.viewModel.retryCount = 0
                adPlaybackHelper?.let {
                    // Play analytics start only after the first frame marked the attributes. Ad
                    // plays are skipped.
                    if (it.attributesSent) {
                        if (!playerProps.isPlayingAd) {
                            AnalyticsManager.trackEvent(EventProperties().apply {
                                eventName = "play video"
                            })
                            val sessionId = (TrackingSession.params["session_id"] ?: "").toString()
                            if (this.viewModel.currentSource != sessionId) {
                                trackVideoStarted()
                                this.viewModel.currentSource = sessionId
                            }
                            this.firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "resume_video" }.apply { params.putAll(FlagStore.params) })
                            // Durations and positions are logged in whole seconds and the
                            // timestamp in epoch seconds. For example, 95,400 ms becomes 95.
                            progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.PLAY,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            progressLogger.startTracking()
                        }
                    }
                }
            }

            "player/buffering" -> {
                // trackedDuration holds the wall-clock start of buffering, and
                // player/load_completed turns it into a rebuffer time. It is reset to 0 when
                // buffering stops or an ad is playing.
                val buffering = properties.params["buffering"]
                this.viewModel.trackedDuration = if (buffering is Boolean && buffering && !playerProps.isPlayingAd) {
                    System.currentTimeMillis()
                } else {
                    0L
                }
            }

            "player/pause" -> {
                // Mirrors player/play: pause analytics go out only after the first frame and
                // outside ads. The log entry closes the current tracking span.
                adPlaybackHelper?.let {
                    if (it.attributesSent) {
                        if (!playerProps.isPlayingAd) {
                            AnalyticsManager.trackEvent(EventProperties().apply {
                                eventName = "pause video"
                            })
                            this.firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "pause_video" }.apply { params.putAll(FlagStore.params) })
                            progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.PAUSE,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            progressLogger.stopTracking()
                        }
                    }
                }
            }

            "player/end" -> {
                // A null or non-DorviVioActivity activity compares unequal to false, so the end is
                // then ignored.
                if ((activity as? DorviVioActivity)?.isCastPlaying() == false) {
                    // The end is handled only once the view model reports DRM ready.
                    viewModel.runWhenDrmReady {
                        if (fromScreen == "RELATED_VIDEO") {
                            setControllerVisible(true)
                            exitToPrevious()
                        } else {
                            // Without a trial, a live stream arms a one-shot timer and VOD goes to
                            // prepareAndPlay. With a trial, the end goes to the access check.
                            if (!this.viewModel.isDetailsDurationSet() && !this.viewModel.hasTrialDuration()) {
                                if (isLiveStream) {
                                    // Any pending timer is disposed first, so only one end-of-live
                                    // callback can be queued.
                                    disposeProgressTimer()
                                    // interval(...).take(1) emits once after lastPosition2 ms.
                                    // VideoPlayerVodObserver kind 15 then handles it on the main
                                    // thread.
                                    this.progressTimerDisposable = Observable.interval(this.lastPosition2, 1L, TimeUnit.MILLISECONDS).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(VideoPlayerVodObserver(this, 15))
                                } else {
                                    prepareAndPlay()
                                }
                            } else {
                                handlePlaybackAccessCheck()
                            }
                        }
                    }
                }
            }

            "player/load_completed" -> {
                // drmPending becomes (true, ""). exitToPrevious sends exit_before_started only for
                // (false, ""), so a completed load is no longer tracked as an early exit.
                this.viewModel.drmPending = Pair(true, "")
                // Rebuffer time is now minus the buffering start. For example, a start at 1,000
                // and now at 3,500 gives 2,500 ms.
                val trackedDuration =
                    System.currentTimeMillis() - this.viewModel.trackedDuration
                // Both values must be positive. With no buffering start recorded, trackedDuration
                // is 0 and the difference would just be the current time.
                if (!playerProps.isPlayingAd && trackedDuration > 0 && this.viewModel.trackedDuration > 0) {
                    // viewModel.isAdPlaying is reported as is_seeking. seekTo sets it to
                    // !fromUser.
                    trackRebuffer(this.viewModel.isAdPlaying, trackedDuration)
                }
                // A free preview recomputes the indexing bar as soon as the media loads.
                if (this.viewModel.isFreePreview()) {
                    updateIndexingBar(false)
                }
                this.viewModel.trackedDuration = 0
                this.viewModel.isAdPlaying = false
                this.isEndEventSent = false
                this.reach100PerCent = false
                this.selectedIndex = 0
                disposeProgressTimer()
                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.let {
                    it.useController = true
                }
                // The first loaded media's props are kept in the view model. Later loads do not
                // overwrite them.
                if (this.viewModel.playerProps == null) {
                    this.viewModel.playerProps = playerProps
                }
                // Until the TVOD label has been shown and faded, each load asks
                // updateTvodRemainTime(0) to show it.
                if (!hasStartedPlayback) {
                    updateTvodRemainTime(0)
                }

                // apply mid-roll ad data
                val midAd = this.viewModel.playableDataLiveData.value?.ads?.find {
                    it.position == "mid"
                }
                // midAd is the first ads entry with position "mid". applyAdCues returns unless
                // that entry's adsType is also "mid", or when cues are already set.
                applyAdCues(midAd)

                // Watch-progress logging skips ads and trailers (type 6).
                if (!playerProps.isPlayingAd) {
                    val playerDetail = this.viewModel.playerDetailsLiveData.value
                    if (playerDetail?.type != 6) {
                        // A span still open from the previous media is closed with STOP before the
                        // tracker is reset.
                        if (this.progressLogger.isTracking()) {
                            this.progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.STOP,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            this.progressLogger.reset()
                        }
                        val playable = this.viewModel.playableLiveData.value
                        // The watch session is sent when the playable data is missing, its
                        // duration is null, or the duration is 0 or less. For a positive duration,
                        // it needs accessType other than 0, or watch sessions enabled in
                        // preferences.
                        val canPrintRequestTime =
                            playable?.duration?.let {
                                if (it > 0L) {
                                    playable.accessType != 0 || preferenceStorage.isWatchSessionEnabled()
                                } else {
                                    true
                                }
                            } ?: true
                        if (canPrintRequestTime) {
                            // Same seconds conversion as the other log entries, plus a fifth
                            // argument of 0.2.
                            val ms = LogContentProgress(
                                TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                PlayerAction.PLAY,
                                System.currentTimeMillis() / 1000,
                                0.2
                            )
                            val playerDetails = this.viewModel.playerDetailsLiveData.value
                            // playTrial is true for a detail duration or a trial duration. The
                            // first selected profile's video codec is sent as its family.
                            this.viewModel.trackWatchSession(
                                WatchSession(
                                    null,
                                    playerDetails?.id,
                                    playerDetails?.type,
                                    mutableListOf(ms),
                                    playTrial = this.viewModel.isDetailsDurationSet() || this.viewModel.hasTrialDuration(),
                                    videoCodec = this.viewModel.playerProps?.videoFormat?.codecs?.let {
                                        // Keep the codec family before the first dot, e.g.
                                        // "avc1.64001f" gives "avc1". Codecs without a dot are
                                        // kept whole.
                                        it.split(".").first()
                                    })
                            )
                        }
                    }
                }
                this.facebookAnalyticHelper.trackEvent(EventProperties().apply { eventName = "play_video" })

                this.firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "play_video" }.apply { params.putAll(FlagStore.params) })
                // Re-applies the selected audio, subtitle and quality to the newly loaded media.
                applyDefaultTracks()
            }

            "player/seek_processed" -> {
                // Logs each finished seek as an OFFSET entry at the new position.
                progressLogger.addLog(
                    LogContentProgress(
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                        PlayerAction.OFFSET,
                        System.currentTimeMillis() / 1000
                    )
                )
            }

            "player/progress" -> {
                // Progress events carry a PlayerProps under "playerProps". Anything else falls
                // through to the log line.
                val props = properties.params["playerProps"]
                if (props is PlayerProps) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(0L)
                    }
                    // Mid-roll cue checks run only under a DorviVioActivity that is not
                    // cast-playing.
                    if ((activity as? DorviVioActivity)?.isCastPlaying() == false) {
                        updateAdMarkers(props.position)
                    }
                    // While the gesture coach is showing, content playback is paused again at each
                    // tick.
                    if (props.isPlaying) {
                        val gestureLayout = findCachedViewById(R.id.gesture_layout) as RelativeLayout?
                        if (gestureLayout != null && gestureLayout.visibility == View.VISIBLE && !props.isPlayingAd) {
                            pausePlayback()
                        }
                    }
                    // Intro and outro overlays are re-evaluated every tick.
                    updateIntroVisibility()
                    checkOuttro()
                    // True only when the host is a DorviVioActivity and reports no cast
                    // connection. showAgeWarning has its own checks for showing only once.
                    val castDisconnected = (activity as? DorviVioActivity)?.isCastConnected() == false
                    if (castDisconnected) {
                        showAgeWarning()
                    }
                    // While the login QR code shows, the player is held paused. Otherwise each
                    // playing tick schedules the warning-tag update.
                    if ((activity as? DorviVioActivity)?.isLoginQrCodeShowing() == true) {
                        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
                    } else if (props.isPlaying) {
                        scheduleDelayedSeek(props.positionInPercent, false)
                    }

                    // Buckets the percent. For example, 37 reports "25%" and logs percent_25. 5
                    // falls to the else branch and is only logged. The flags in TrackingSession
                    // and FlagStore keep each bucket to one report per session.
                    props.positionInPercent.also {
                        when (it) {
                            0 -> {
                                trackVideoProgress("0%")
                            }

                            in 10 until 25 -> {
                                trackVideoProgress("10%")
                            }

                            in 25 until 50 -> {
                                trackVideoProgress("25%")
                                trackProgressCompletion("25%", "percent_25")
                            }

                            in 50 until 90 -> {
                                trackVideoProgress("50%")
                                trackProgressCompletion("50%", "percent_50")
                            }

                            in 90 until 100 -> {
                                trackVideoProgress("90%")
                                trackProgressCompletion("90%", "percent_90")
                                // At 99% with under 1 s left, outside ads and trials and before
                                // the end event, the emitter's onReady fires. For example,
                                // duration 600,000 and position 599,400.
                                if (props.positionInPercent == 99 && props.duration - props.position < 1000 && !this.isEndEventSent && !playerProps.isPlayingAd && !this.viewModel.isDetailsDurationSet() && !this.viewModel.hasTrialDuration()) {
                                    this.eventsEmitter?.onReady()
                                }
                            }

                            100 -> trackVideoProgress("100%")
                            else -> {
                                Log.d("IgnoreProgress", "Progress - " + props.positionInPercent)
                            }

                        }
                    }
                    // VOD, and live once the view model reports DRM ready, show the remaining
                    // time. A live stream before that shows the live offset.
                    if (!isLiveStream || viewModel.isDrmReady) {
                        updateDvrPosition()
                    } else {
                        updateDvrLiveUi()
                    }
                    // While resumed and playing, each tick checks the guest preview limit.
                    if (this.isResumed && playerProps.isPlaying) {
                        handleBackNavigation()
                    }
                    // Returning here keeps valid progress events out of the log line below.
                    return
                }
                Log.d("PlayerEvents", "Progress - unvalid player props $props")
            }

            "player/timeline_changed" -> {
                // is_live decides isLiveStream for the rest of the fragment.
                val isLiveValue = properties.params["is_live"]
                if (isLiveValue is Boolean) {
                    isLiveStream = isLiveValue
                    // The gesture coach shows for VOD in landscape when the coach mark has been
                    // shown at most once. hasShownGestureHint limits it to once per fragment, and
                    // the player pauses under it.
                    if (!isLiveStream && preferenceStorage.configPlayerFullscreenCoachmarkShowTimes <= 1 && !isLiveStream && !hasShownGestureHint && this.isLandscape()) {
                        (findCachedViewById(R.id.gesture_layout) as RelativeLayout?)?.let {
                            it.visibility = View.VISIBLE
                        }
                        pausePlayback()
                        hasShownGestureHint = true
                    }
                }
                // Controls are redrawn for the live or VOD state just decided.
                updateControlsVisibility()
            }

            "player/release" -> {
                // Stops the 1 s PlaybackProgressTask timer when the player is released.
                cancelProgressTimer()
            }

            "player/error" -> {
                // Builds a JSON record of the error, then either handles a DRM device error,
                // retries, or reports. Before any of that it shows the top controls and lifts the
                // portrait banner.
                val errorType = properties.params["error_type"] as? String
                (findCachedViewById(R.id.top_controller_container) as ConstraintLayout?)?.let {
                    it.visibility = View.VISIBLE
                }
                if (!isLandscape()) {
                    (findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)?.let {
                        it.translationY = -dpToPx(12f).toFloat()
                    }
                }
                // The record holds the play URL, the current position, the streaming protocol and
                // the error fields, each defaulting to "".
                val jsonObject = JSONObject()
                val detailObject = JSONObject()
                try {
                    detailObject.put(
                        "streamingProtocol",
                        when {
                            // The protocol is inferred from the last play type by a
                            // case-insensitive substring match: "dash" gives DASH, "hls" gives
                            // HLS, anything else an empty string.
                            this.viewModel.lastPlayType.contains("dash", true) -> "DASH"
                            this.viewModel.lastPlayType.contains("hls", true) -> "HLS"
                            else -> null
                        } ?: "")
                    jsonObject.put("linkPlay", this.viewModel.playUrlLiveData.value ?: "")
                    jsonObject.put("currentTime", playerProps.position.toString())
                    jsonObject.put("detail", detailObject)
                    jsonObject.put("errorCode", properties.params["error_code"] as? String ?: "")
                    jsonObject.put("errorType", properties.params["error_type"] as? String ?: "")
                    jsonObject.put("errorMessage", properties.params["error_message"] as? String ?: "")
                    jsonObject.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Appended even if building the JSON failed partway, so the record may be
                // incomplete.
                pendingEvents.add(jsonObject)

                // The DRM device error is recognised by exact match with the localized string. It
                // is reported at once with no retry.
                if (properties.params["error_message"] is String && properties.params["error_message"] == getString(R.string.drm_device_error)) {
                    reportPlayerError(
                        getString(R.string.drm_device_not_support_error),
                        false,
                        "cat_error_vod",
                        playerProperties = properties,
                        errorType = "PLAYER",
                        errorMessage = getString(R.string.drm_device_not_support_error)
                    )
                    return
                }
                // Up to three retries while duration and position are valid and the position is
                // inside the duration. For example, duration 1,800,000, position 600,000 and
                // retryCount 1 gives retry 2.
                if (this.viewModel.retryCount < 3 && playerProps.duration >= 0 && playerProps.position >= 0 && playerProps.duration > playerProps.position) {
                    this.viewModel.retryCount++
                    if (playerProps.position > 0 && !playerProps.isPlayingAd) {
                        // The position is saved first when it is past 0 and not in an ad, so the
                        // retry resumes there.
                        savePlaybackState(null)
                    }
                    // releaseAdsLoader(null) resets the ad and DRM flags, reattaches the analytics
                    // listener and re-applies the speed. The tracks are then re-applied.
                    releaseAdsLoader(null)
                    applyDefaultTracks()
                    return
                }

                // After three retries, a premiere error or, if the banner is allowed, a VOD error
                // is reported. Playback state is then reset.
                if (this.viewModel.retryCount >= 3) {
                    if (isPremiere) {
                        reportPlayerError("", true, "cat_error_premiere", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    } else if (isPaymentBannerAllowed) {
                        reportPlayerError("", true, "cat_error_vod", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    }
                    // Resetting the view model's playback state ends this retry round.
                    this.viewModel.resetPlaybackState()
                    return
                }

                // A DVR play URL is reported as a premiere error straight away.
                if (containsDvr(this.viewModel.playUrlLiveData.value)) {
                    reportPlayerError("", true, "cat_error_premiere", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    return
                }
                if (this.isPaymentBannerAllowed) {
                    reportPlayerError("", true, "cat_error_vod", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    return
                } else {
                    // This path bumps the retry count and re-resolves the play URL. Setting
                    // playUrlLiveData restarts playback through its observer.
                    this.viewModel.retryCount++
                    this.viewModel.playUrlLiveData.value = this.viewModel.resolvePlayUrl()
                }
            }

            else -> Log.d("PlayerEvent", "Unhandled event" + properties.eventName)
        }
    }

    // Enforces the guest preview limit. Once it is reached, playback stops and the play icon
    // shows. The user is sent to register or log in, unless the user just came back from that
    // screen.
    fun handleBackNavigation() {
        if (isPreviewLimitReached()) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
            updatePlayIcon(false)
            // The BACK_FROM marker is read from the current back-stack entry's arguments.
            val playbackState = this.findNavControllerSafe()?.currentBackStackEntry?.arguments
            val backFrom = playbackState?.getString("BACK_FROM", "") ?: ""
            // Coming back from registration consumes the marker instead of navigating. The next
            // check after that navigates again.
            if (backFrom == "RegisterAccountOrLoginFragment") {
                playbackState?.remove("BACK_FROM")
            } else {
                playWithDefaults("from_registration_trigger")
            }
        }
    }

    // ivIosLogo says whether a next item exists; videoReady says playback is still before the end.
    // Together they decide whether the outro appears, with its credits and a 10 s countdown.
    fun updateOutroOverlay(ivIosLogo: Boolean, videoReady: Boolean) {
        val hasReplayVideo = findViewCached(R.id.groupReplayVideo) as Group?
        val replayVisible = hasReplayVideo?.visibility == View.VISIBLE
        // With no next item, an end screen showing, or the replay group visible, every outro view
        // is hidden.
        if (!ivIosLogo || endlessSuggestionFragment != null || replayVisible) {
            findViewCached(R.id.layout_outro)?.hide()
            findViewCached(R.id.ivFullScreenNextEpisode)?.hide()
            findViewCached(R.id.tv_credits)?.hide()
            findViewCached(R.id.btn_back_next_episode)?.hide()
            return
        }

        // While the video is running, the credits and close button show once per outro, and only
        // if the outro is not already up. adsPending records that they were shown.
        if (videoReady) {
            if (!adsPending) {
                if (!isPaused) {
                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
                    findViewCached(R.id.btnClose)?.show()
                    findViewCached(R.id.tv_credits)?.show()
                }
                adsPending = true
            }
        } else {
            findViewCached(R.id.tv_credits)?.hide()
        }
        val outroLayout = findViewCached(R.id.layout_outro) as MotionLayout?
        // The outro is only set up while it is still hidden
        if (outroLayout == null || outroLayout.isVisible()) {
            return
        }
        // The outro layout is shown once, and isPaused records it.
        if (!isPaused) {
            findViewCached(R.id.ivFullScreenNextEpisode)?.apply {
                // The fullscreen next-episode icon appears only in profile B landscape.
                visibility = if (isProfileB() && isLandscape()) View.VISIBLE else View.GONE
            }
            findViewCached(R.id.layout_outro)?.show()
            isPaused = true
            // A layout left at its end state is first sent back to the start state, so that the
            // end transition can run again (at once: the countdown below is set only from there).
            if (outroLayout.currentState == R.id.constraintSetEnd) {
                outroLayout.progress = 0f
            }
        }
        // The intro skip button is hidden while the outro takes over its area.
        resetIntroMargins()
        findViewCached(R.id.tvIntro)?.hide()
        // The countdown starts only from a state other than the end. After 200 ms the layout moves
        // to constraintSetEnd over 10,000 ms, and OutroTransitionListener handles its end.
        if (outroLayout.currentState != R.id.constraintSetEnd) {
            findViewCached(R.id.btn_back_next_episode)?.show()
            scheduleAction(R.id.constraintSetEnd, 10000)
        }
    }

    // Handles a horizontal seek gesture. With xLoc true, the gesture has ended: the preview is
    // hidden and VOD seeks to lastPosition. Otherwise the target moves by offset, and a thumbnail
    // or time preview is shown. Each call that gets past the first check ends with the controller
    // hidden and playWhenReady set.
    override fun setPlaybackState(offset: Int, xLoc: Boolean) {
        // The gesture is ignored when the right panel shows, the duration is unknown (0 or less),
        // or an ad plays.
        if ((findViewCached(R.id.frRight) as FrameLayout).isVisible()
            || playerProps.duration <= 0L
            || isAdPlaying
        ) {
            return
        }
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        val duration = playerProps.duration
        var position = playerProps.position
        if (xLoc) {
            if (findViewCached(R.id.seekLayout)?.isVisible() == true) {
                findViewCached(R.id.seekLayout)?.hide()
                if (!isLiveStream) {
                    seekTo(lastPosition)
                }
            }
            isPlaybackStartedFromBeginning = true
        } else {
            isPlaybackStartedFromBeginning = false
            // Clamps the step so the target stays inside the media. For example, duration 600,000,
            // position 590,000 and offset 20,000 gives a step of 10,000 and a target of 600,000.
            var interval = offset
            // Keep the target position inside [0, duration]
            if (interval > 0 && interval + position > duration) {
                interval = (duration - position).toInt()
            }

            // A backward step past the start is cut to -position. For example, position 5,000 and
            // offset -8,000 gives a target of 0.
            if (interval < 0 && interval + position < 0L)
                interval = (-position).toInt()
            position += interval
            // The target is stored, so the gesture's end seeks there.
            lastPosition = position
            val currentThumb = thumbnailIndex?.findEntryAt(position)
            // A thumbnail shows only when isAutoPlayPending is set and the index has an entry.
            // Otherwise only the time text shows, with the image kept invisible.
            if (isAutoPlayPending && currentThumb != null) {
                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.let {
                    thumbnailLoader?.showThumbnail(it, currentThumb)
                    val positionText = DateTimeUtils.formatDuration(position)
                    val durationText = DateTimeUtils.formatDuration(duration)
                    (findViewCached(R.id.tvSeekTime) as TextView?)?.text =
                        String.format("%s / %s", positionText, durationText)
                    findViewCached(R.id.seekLayout)?.show()
                    if (isPlaybackStartedFromBeginning) {
                        Handler().postDelayed({ findViewCached(R.id.seekLayout)?.hide() }, 200L)
                    }
                }
            } else {
                // Time text is "position / duration". For example, 65,000 and 600,000 ms format
                // through formatDuration on both sides of the slash.
                val positionText = DateTimeUtils.formatDuration(position)
                val durationText = DateTimeUtils.formatDuration(duration)
                (findViewCached(R.id.tvSeekTime) as TextView?)?.text =
                    String.format("%s / %s", positionText, durationText)
                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.visibility = View.INVISIBLE
                findViewCached(R.id.seekLayout)?.show()
            }
        }
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = true
    }

    // Shows the concurrent-screen dialog when the play session answered code 2. VOD only, and not
    // once state is saved, because a dialog cannot be shown then.
    fun checkConcurrentSession() {
        if (isLiveStream) {
            return
        }
        if (isStateSaved) {
            return
        }
        val sessionPlay = viewModel.sessionPlayLiveData.value
        if (sessionPlay?.code != 2) {
            return
        }
        // If the dialog is already shown, playback only pauses. The dialog is rebuilt only for the
        // two provider-limit types.
        val existingDialog = childFragmentManager.findFragmentByTag("ConcurrentScreenDialog")
        if (existingDialog != null && existingDialog is ConcurrentScreenDialog) {
            if (playerProps.isPlaying) {
                pausePlayback()
            }
            val shownGroup = existingDialog.arguments?.getString("concurrent_type")
            if (shownGroup == "HBO_PROVIDER_LIMIT" || shownGroup == "KPLUS_PROVIDER_LIMIT") {
                // The dialog takes its group and devices as arguments, so it is shown again with
                // the new ones.
                val contentGroup = viewModel.playableDataLiveData.value?.groupId.orEmpty()
                val sessions = sessionPlay.result?.sessionList ?: arrayListOf()
                existingDialog.dismiss()
                showConcurrentScreenDialog(contentGroup, sessions)
            }
        } else {
            // With no dialog yet, playback pauses and the dialog is shown with the content's group
            // id and the session list, or an empty list.
            pausePlayback()
            val contentGroup = viewModel.playableDataLiveData.value?.groupId.orEmpty()
            val sessions = sessionPlay.result?.sessionList ?: arrayListOf()
            showConcurrentScreenDialog(contentGroup, sessions)
        }
    }

    /*
     * Method này cho biết là người dùng đã hoàn thành xem hết video
     */
    fun trackVideoCompleted() {
        // Does nothing without an activity. video_play_type is null when the details are missing.
        activity?.apply {
            val details = viewModel.detailsLiveData.value
            // A detail duration wins over VIP: svod_trial, then svod for isVip 1, otherwise avod.
            val video_play_type = when {
                details == null -> null
                viewModel.isDetailsDurationSet() -> "svod_trial"
                details.isVip == 1 -> "svod"
                else -> "avod"
            }
            // Profile B sends the completion event itself, with the tracking-session params. Other
            // users hand the same figures to VideoPlaybackService as intent extras.
            if (isProfileB()) {
                AnalyticsManager.trackEvent(EventProperties().apply {
                    this.eventName = "video completed"
                    this.params.apply {
                        putAll(TrackingSession.params)
                        put("is_auto_play", true)
                        put("has_ads", viewModel.hasPlayableSources())
                        put("video_length", playerProps.duration)
                        put("total_played_duration", totalPlayedDuration.get())
                        put("video_play_type", video_play_type)
                    }
                })
            } else {
                // The service extras carry no tracking-session params. The event type tells the
                // service what to send.
                Intent(baseContext, VideoPlaybackService::class.java).apply {
                    putExtra("has_ads", viewModel.hasPlayableSources())
                    putExtra("video_length", playerProps.duration)
                    putExtra("total_played_duration", totalPlayedDuration.get())
                    putExtra("video_play_type", video_play_type)
                    putExtra("event_type", EventType.VIDEO_COMPLETED)
                }.also {
                    this.startService(it)
                }
            }
        }
    }

    // While an ad playback mode is set, it replaces the fragment's orientation.
    override fun getPlayerConstants(): Orientation = adPlaybackMode ?: orientation

    // Shows the age-warning screen at the start of content, in the first second of playback. It
    // pauses playback, shows the screen, and resumes when the configured timeout has passed.
    fun showAgeWarning() {
        val warningScreen = viewModel.playerDetailsLiveData.value?.warningScreen
        // viewModel.isDrmContent serves as the "already shown" flag, since this method sets it.
        // The warning needs VOD and a playing player.
        if (!viewModel.isDrmContent
            && !isLiveStream
            && playerProps.isPlaying
            && playerProps.position < 1000L
        ) {
            if (!warningScreen.isNullOrEmpty()) {
                val isT18Tag = warningScreen == "t18_tag"
                val isKTag = warningScreen == "k_tag"
                // k_tag uses the K-tag title and description, and t18_tag the general ones. Any
                // other value returns before anything is shown.
                if (isKTag) {
                    (findViewCached(R.id.tvWarningTitle) as AppCompatTextView?)?.text =
                        HtmlCompat.fromHtml(multiProfileWarning?.warningContentTagK?.title.orEmpty(), 63)
                    (findViewCached(R.id.tvWarningDes) as AppCompatTextView?)?.text =
                        multiProfileWarning?.warningContentTagK?.description
                } else if (isT18Tag) {
                    (findViewCached(R.id.tvWarningTitle) as AppCompatTextView?)?.text =
                        HtmlCompat.fromHtml(multiProfileWarning?.warningContent?.title.orEmpty(), 63)
                    (findViewCached(R.id.tvWarningDes) as AppCompatTextView?)?.text =
                        multiProfileWarning?.warningContent?.description
                } else {
                    return
                }
                (findViewCached(R.id.clWarningC18) as ConstraintLayout?)?.visibility = View.VISIBLE
                // Marks the warning as shown, so later progress ticks skip it.
                viewModel.isDrmContent = true
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
                hideWarningTag()
                // countdownState is set to -2 while the warning shows.
                viewModel.countdownState = -2
                // Only an existing countdown is destroyed. In that case the TVOD label is faded
                // out as well.
                countDownLifecycle?.apply {
                    onDestroy()
                    countDownLifecycle = null
                    updateTvodRemainTime(8)
                }
                // Warning stays for the configured timeout (seconds), shortened by half a second
                val delayMillis = ((multiProfileWarning?.warningContent?.timeout
                    ?: 5) * 1000L) - 500L

                // The delay always comes from warningContent, even for a K tag. The coroutine is
                // tied to the fragment's lifecycle, so it is cancelled if the fragment goes away
                // first.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(delayMillis)
                    findViewCached(R.id.clWarningC18)?.visibility = View.GONE
                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = true
                }
            }
        }
    }

    // Destroys and nulls the timer, so a second call does nothing.
    fun cancelAutoPlayTimer() {
        autoPlayTimer?.apply {
            onDestroy()
            autoPlayTimer = null
        }
    }

    fun scheduleDelayedSeek(backward: Int, seekBar: Boolean) {
        // After 200 ms the warning tag is updated for the played percent [backward] (UpdateWarningTag).
        lifecycleScope.launch(Dispatchers.Main) {
            WarningTagDelay(200L, this@VideoPlayerVodFragment, backward, seekBar)(this)
        }
    }

    // Nulling the timer lets trackVideoStarted start a fresh one later.
    fun cancelProgressTimer() {
        hideControlsTimer?.apply {
            cancel()
            hideControlsTimer = null
        }
    }

    override fun setAdsLoader(adsLoader: ImaAdsLoader?) {
        imaAdsLoader = adsLoader
    }

    // Gates the thumbnail preview during seek gestures and the preview hide on scrub stop.
    var isAutoPlayPending: Boolean = false

    var isPlaybackStartedFromBeginning: Boolean = false

    // When set, getPlayerConstants returns it instead of the orientation.
    var adPlaybackMode: Orientation? = null

    var previousSeekPosition: Long = 0

    var jsonObjects: ArrayList<JSONObject>? = null

    var previousPlayState: Int = 0

    // Sent as total_played_duration in completion events. onStop checks it is above 0, and
    // trackFinalWatchSession and onDestroyView reset it.
    var totalPlayedDuration = AtomicLong()

    var isAdsLoadError = false

    @JvmField
    var controllerVisible = false

    var playerType: String? = null

    // Marks that exitToPrevious already navigated up, so later calls skip the navigation.
    var adPlaying = false

    var epgJob: Job? = null

    var durationRefreshThreshold = 30 * 1000

    var castConfig: CastConfig? = null

    var pendingLogs: ArrayList<JSONObject>? = null

    var adsHelper2: Job? = null

    // Despite the name, this is fragment-scoped and the same instance as viewModel.
    val activityViewModel by viewModels<VideoPlayerVodViewModel>()

    fun isPreviewLimitReached(): Boolean {
        val details = activityViewModel.playableLiveData.value
        val previewDurationInSeconds = details?.previewDuration ?: 0L
        // Logged-in users and content with no positive preview duration never hit the limit.
        if (preferenceStorage.isLoggedIn() || previewDurationInSeconds <= 0L) return false
        // Only content with accessType 0 is limited. Missing playable data counts as not limited.
        val isPlayTypeZero = details?.accessType == 0
        // playerProps.position is compared in milliseconds, so a 300 s preview is reached at
        // 300000.
        return isPlayTypeZero && playerProps.position >= previewDurationInSeconds * 1000
    }

    // type 8 fades out the TVOD consuming-time label if it shows. Any other type builds and shows
    // the label for 5 s. Profile B portrait never shows it.
    fun updateTvodRemainTime(type: Int) {
        if (type == 8) {
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.takeIf {
                it.visibility == View.VISIBLE
            }?.run {
                fadeOut()
                view?.findViewById<View>(R.id.vSpaceBottomTvodConsumingTime)?.fadeOut()
                // hasStartedPlayback set here stops player/load_completed from asking for the
                // label again.
                hasStartedPlayback = true
            }

            return
        }

        if (isProfileB() && !isLandscape()) return

        val tvodInfo = activityViewModel.billingLiveData.value

        // The billing must have business info and a benefit type other than 0 and -1.
        if (tvodInfo != null && !tvodInfo.bizInfo.isNullOrEmpty() && tvodInfo.benefitInfo.type != 0 && tvodInfo.benefitInfo.type != -1) {
            // The label shows for 5000 ms, then TimerFinishListener hides it. The countdown starts
            // only after the label has faded in.
            countDownLifecycle = TimerCountDownLifecycle(this, 5000L, TimerFinishListener(this))
            // Benefit type 2 shows the formatted time until endAt. Other types show the first
            // business model's title.
            val remainTimeBizInfo = if (tvodInfo.benefitInfo.type == 2) {
                val remainTime = tvodInfo.benefitInfo.endAt
                PlayerHelper.formatRemaining(remainTime, null)
            } else (tvodInfo.bizInfo?.get(0) as TvodBusinessModel).title
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.text =
                getString(
                    R.string.tvod_remain_time,
                    remainTimeBizInfo
                ).fromHtml()
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.fadeIn()
            view?.findViewById<View>(R.id.vSpaceBottomTvodConsumingTime)?.fadeIn()
            // The countdown starts after the fade-in is started. When it finishes,
            // TimerFinishListener hides the label.
            countDownLifecycle?.onStart()
        }
    }

    // Cancels the ad helper job, then hides the banner gradient and the ad container.
    fun hideAdViews() {
        adsHelper2?.cancel()
        view?.findViewById<View>(R.id.gradient_banner_ads)?.hide()
        view?.findViewById<FrameLayout>(R.id.view_ad_container)?.hide()
    }

    // Replaces the backup with the IndicatorTags currently attached to overlay views.
    fun refreshIndicatorTags() {
        activityViewModel.indexingBarTag.indicatorTagsBackup.clear()
        activityViewModel.indexingBarTag.indicatorTagsBackup.addAll(getIndicatorTags())
    }

    /**
     * Moves playback to the cast device: loads the media there, or follows the remote
     * position, then mutes the local player and shows the casting layout.
     */
    fun startCastPlayback() {
        val activity = activity as? DorviVioActivity
        // Returns only when an activity exists and casting is disconnected; with no DorviVioActivity
        // it carries on, and the activity calls below become no-ops.
        if (activity != null && !activity.isCastConnected()) return

        // A cast session with no media only follows the remote stream position. A position of 0
        // leaves the local player where it is.
        if (activity?.isCastWithoutMedia() == true) {
            val currentPosition = activity?.remoteMediaClient?.mediaStatus?.streamPosition ?: 0L
            if (currentPosition > 0L) {
                seekTo(currentPosition, true)
            }
        } else {
            val mediaInfo = buildCastMediaInfo()
            if (mediaInfo != null) {
                // The local volume is saved in playbackSpeed before muting. The cast-end paths
                // restore it from there.
                playbackSpeed = view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.volume ?: 1.0F
                view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.volume = 0F
                var position = playerProps.position
                // When the player is at 0, the saved watch position is sent instead.
                if (position == 0L && activityViewModel.playbackPositionMs > 0L) {
                    position = activityViewModel.playbackPositionMs
                }
                activity?.loadRemoteMedia(mediaInfo, position)
                seekTo(position, true)
                setCastingVisible(true)
            }
        }
        // If the casting layout is already visible (the load path has just shown it), the player
        // is only kept muted. Otherwise the player is paused and the layout shown.
        if (view?.findViewById<ConstraintLayout>(R.id.layoutCasting)?.visibility == View.VISIBLE) {
            view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.volume = 0f
            return
        }
        view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.volume = 0f
        pausePlayback()
        setCastingVisible(true)
        // Show casting UI
        view?.findViewById<ConstraintLayout>(R.id.layoutCasting)?.visibility = View.VISIBLE
    }

    // Tracks one rebuffer. isSeek goes out as is_seeking and reBufferTime as the time in ms. A
    // missing session id is sent as "".
    fun trackRebuffer(isSeek: Boolean, reBufferTime: Long) {
        val event = EventProperties().apply {
            eventName = "rebuffer_content"
        }
        activityViewModel.playerDetailsLiveData.value?.let { playerDetails ->
            event.params.apply {
                this["content_id"] = playerDetails.id
                this["content_title"] = playerDetails.title
                TrackingSession.params["session_id"]?.let { this["session_id"] = it } ?: put("session_id", "")
                this["is_seeking"] = isSeek
                this["rebuffer_time"] = reBufferTime
            }
        }
        AnalyticsManager.trackEvent(event)
    }

    fun trackContentEvent(eventName: String, totalAdDuration: Long? = null) {
        // Nothing is tracked until player details exist.
        val details = activityViewModel.playerDetailsLiveData.value ?: return
        val event = EventProperties().apply { this.eventName = eventName }
        event.params.apply {
            put("content_id", details.id)
            put("content_title", details.title)
            // Type codes map to names; for example, 4 gives "episode", and an unknown code such as
            // 9 gives "".
            put(
                "content_type", when (details.type) {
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
            )

            // Only the preroll-load event carries total_time.
            if (eventName == "video_startup_preroll_load") {
                this["total_time"] = totalAdDuration
            }
        }
        AnalyticsManager.trackEvent(event)
    }

    fun trackUserEvent(type: String, eventName: String, packageId: Int? = null) {
        // Only VIP popup types are tracked. user_type is guest when logged out, VIP or free when
        // logged in.
        if (PlayerHelper.isVipPopupType(type)) {
            val event = EventProperties().apply { this.eventName = eventName }
            event.params.apply {
                put(
                    "user_type",
                    if (preferenceStorage.isLoggedIn()) {
                        if (preferenceStorage.isVipUser()) "VIP" else "free"
                    } else {
                        "guest"
                    }
                )
                put("package_id", packageId)
            }
            AnalyticsManager.trackEvent(event)
        }
    }

    fun hideTooltip() {
        view?.findViewById<ConstraintLayout>(R.id.clTooltip)?.hide()
    }

    // Does work only in landscape. setupPlayerLayout covers portrait, and the two are always
    // called together, so each does nothing in the other orientation.
    fun applyLayoutForMode() {
        val isLandscape = isLandscape()

        // Immersive fullscreen, 16 dp controller padding and larger centered title text for
        // landscape.
        if (isLandscape) {
            requireActivity().enableImmersiveMode()
            requireActivity().setFullscreen()
            val marginPlayerControl = dpToPx(16.0f)
            val textPadding8 = dpToPx(8.0f)
            updateControllerLayout()
            view?.findViewById<AppCompatImageButton>(R.id.btnBack)?.hide()
            view?.findViewById<PreviewTimeBar>(R.id.exo_progress)?.hideKeyTimeBar = true
            // The close button is invisible for profile B in landscape but still takes its space.
            view?.findViewById<ImageButton>(R.id.btnClose)?.visibility =
                if (isProfileB()) View.INVISIBLE else View.VISIBLE
            view?.findViewById<ImageButton>(R.id.ibMenuSetting)?.visibility = View.GONE
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreen)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreen)
                ?.setImageResource(R.drawable.ic_exit_fullscreen)
            // The fullscreen next-episode icon follows the outro's visibility.
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)?.visibility =
                if (view?.findViewById<MotionLayout>(R.id.layout_outro)?.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            view?.findViewById<ViewGroup>(R.id.bottom_controller_container)
                ?.setPadding(marginPlayerControl, 0, marginPlayerControl, 0)

            view?.findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)
                ?.setImageResource(R.drawable.ic_play)
            view?.findViewById<TextView>(R.id.tvTvodRentedDes)?.translationY =
                dpToPx(12f) * -1f
            view?.findViewById<TextView>(R.id.tvPlayerTitle)?.typeface =
                ResourcesCompat.getFont(requireContext(), R.font.main_bold)
            view?.findViewById<AppCompatTextView>(R.id.tvPlayerTitle)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view?.findViewById<TextView>(R.id.tvPlayerTitle)?.textAlignment =
                View.TEXT_ALIGNMENT_CENTER
            val paddingTitle = dpToPx(84f)
            view?.findViewById<TextView>(R.id.tvPlayerTitle)
                ?.setPadding(paddingTitle, 0, paddingTitle, 0)


            view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view?.findViewById<TextView>(R.id.tv_payment_conversion)
                ?.setPadding(textPadding8, textPadding8, textPadding8, textPadding8)
            view?.findViewById<TextView>(R.id.tv_payment_conversion)?.translationY = 0f

            // The banner animates in only when it has text and is not already visible.
            if (!view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.text.isNullOrEmpty() && view?.findViewById<TextView>(
                    R.id.tv_payment_conversion
                )?.visibility != View.VISIBLE
            ) {
                showPaymentConversionAnimation()
                view?.findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)?.show()
            }

            val vPlay = view?.findViewById<View>(R.id.vPlay)
            (vPlay?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                val paddingIconPlay = dpToPx(86f)
                layoutParams.setMargins(
                    paddingIconPlay,
                    0,
                    0,
                    paddingIconPlay
                )
                vPlay.layoutParams = layoutParams
            }

            // Without a player, the pause icon is shown (the default is true).
            updatePlayIcon(
                view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.isPlaying
                    ?: true
            )
            view?.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
                ?.icon?.setImageResource(R.drawable.ic_skip_backward)
            view?.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
                ?.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)
                ?.icon?.setImageResource(R.drawable.ic_skip_forward)
            view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)
                ?.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

            // Landscape shows the lock, report, title, action row and bottom controls together.
            setViewsVisibility(
                arrayOf(
                    view?.findViewById<Button>(R.id.ic_lock),
                    view?.findViewById<AppCompatButton>(R.id.ibReport),
                    view?.findViewById<AppCompatTextView>(R.id.tvPlayerTitle),
                    view?.findViewById<LinearLayout>(R.id.player_action),
                    view?.findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                ), true
            )
            // The title, preview frame and intro padding are then sized for landscape.
            updatePlayerUi()

            // While the replay group shows, landscape uses the fullscreen-retry icon instead of
            // the back-retry button.
            if (view?.findViewById<Group>(R.id.groupReplayVideo)?.visibility == View.VISIBLE) {
                view?.findViewById<AppCompatImageButton>(R.id.btnBackRetry)?.hide()
                view?.findViewById<AppCompatImageView>(R.id.ivFullScreenRetry)?.show()
            }
        }
    }

    var isPending = false

    var isHandled = false

    // The last seek count handled by updateSeekOverlay. -1 means none, so both 0 and 1 pass its
    // check. clearEndlessSuggestion sets it back to -1.
    var retryCount2 = -1

    var currentLabel: String? = null

    // Does work only in portrait. It leaves fullscreen, restores the system UI and resizes the
    // controls.
    fun setupPlayerLayout() {
        if (!isLandscape()) {
            val gestureLayout = requireView().findViewById<RelativeLayout>(R.id.gesture_layout)
            gestureLayout?.hide()
            activity?.enableLayoutFullscreen()
            activity?.clearFullscreen()
            activity?.resetSystemUi()

            // Common dimensions
            val padding1 = dpToPx(16f)
            val padding2 = dpToPx(8f)
            updateControllerLayout()
            updateBackButtonVisibility()

            // Place the preview frame by the screen width minus the preview width
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val previewFrameWidth = dpToPx(100f)
            // Centers the preview frame. For example, a 1,080 px screen with a 300 px preview
            // gives (1,080 - 300) / 2 = 390.
            val paddingAdjustment = (screenWidth - previewFrameWidth) / 2f

            requireView().findViewById<PreviewTimeBar>(R.id.exo_progress)?.apply {
                setScrubbing(false)
                setData(previewX = paddingAdjustment)
            }
            requireView().findViewById<ImageButton>(R.id.btnClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btnClose)
                ?.setImageResource(R.drawable.ic_back_player)

            requireView().findViewById<ImageButton>(R.id.btnClose)
                ?.setPadding(padding2, padding1, padding1, padding1)

            // Show menu button if player exists
            if (requireView().findViewById<CustomExoPlayerView>(R.id.playerView).player != null) {
                requireView().findViewById<ImageButton>(R.id.ibMenuSetting).visibility =
                    View.VISIBLE
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreen)?.visibility =
                View.VISIBLE
            // The next-episode fullscreen icon is landscape-only, so portrait hides it.
            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)?.hide()
            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreen)
                ?.setImageResource(R.drawable.ic_intro_full_screen)

            requireView().findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                ?.setPadding(padding1, 0, 0, 0)

            requireView().findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)
                ?.setImageResource(R.drawable.ic_play_v2)

            requireView().findViewById<AppCompatTextView>(R.id.tvTvodRentedDes)?.translationY = -1 * dpToPx(20f).toFloat()
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.typeface =
                ResourcesCompat.getFont(requireContext(), R.font.main_medium)
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.textSize = 12f
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.textAlignment =
                View.TEXT_ALIGNMENT_TEXT_START
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)
                ?.setPadding(0, 0, 0, 0)

            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.textSize = 12f
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.setPadding(padding2, dpToPx(3f), padding2, dpToPx(3f))

            // During a trial, the banner is slid out and its spacer view kept visible.
            if (viewModel.isDetailsDurationSet()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.let {
                        it.slideOutLeft()
                    }
                requireView().findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.visibility = View.VISIBLE
            }
            // The banner is raised by 12 dp while the controller is hidden and sits at 0 while it
            // shows.
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.let {
                    it.translationY =
                        if (requireView().findViewById<CustomExoPlayerView>(R.id.playerView)
                                .let { playerView ->
                                    playerView?.isControllerVisible == true
                                } == false
                        ) {
                            -1 * dpToPx(12f).toFloat()
                        } else {
                            0f
                        }
                }
            requireView().findViewById<View>(R.id.vPlay)?.let { vPlay ->
                (vPlay.layoutParams as? LinearLayout.LayoutParams)?.let {
                    val margin = dpToPx(42f)
                    it.setMargins(margin, 0, 0, margin)
                    vPlay.layoutParams = it
                }
            }
            // Update play icon based on current player state
            val isPlaying = requireView().findViewById<CustomExoPlayerView>(R.id.playerView)
                ?.player?.isPlaying ?: true
            updatePlayIcon(isPlaying)
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.let {
                it.icon?.setImageResource(R.drawable.ic_skip_backward_padding)
            }
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.let {
                it.textView?.textSize = 10f
            }
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                it.icon?.setImageResource(R.drawable.ic_skip_forward_padding)
            }
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                it.textView?.textSize = 10f
            }

            // The DVR text decides it: when it has text, the play icon and bottom controls show in
            // portrait.
            val isDvrEnabled =
                !requireView().findViewById<TextView>(R.id.dvr_position)?.text.isNullOrEmpty()
            requireView().findViewById<ImageView>(R.id.playIcon)?.visibility =
                if (isDvrEnabled) View.VISIBLE else View.INVISIBLE
            // Control visibility of views that should show in portrait when DVR is enabled
            setViewsVisibility(
                arrayOf(
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                    ), isDvrEnabled
            )

            // Always hide lock and report buttons in portrait mode
            setViewsVisibility(
                arrayOf(
                    requireView().findViewById<Button>(R.id.ic_lock),
                    requireView().findViewById<AppCompatButton>(R.id.ibReport),
                    requireView().findViewById<LinearLayout>(R.id.player_action)
                ), false
            )

            // The title is visible only while the skip-backward button is.
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.let {
                it.visibility =
                    if (requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward).visibility == View.VISIBLE)
                        View.VISIBLE else View.GONE
            }

            // Titles, preview frame and intro padding are then sized for portrait.
            updatePlayerUi()
            // Show the back retry button while the replay group is visible
            val groupReplayVideo = requireView().findViewById<Group>(R.id.groupReplayVideo)
            if (groupReplayVideo?.visibility == View.VISIBLE) {
                requireView().findViewById<AppCompatImageButton>(R.id.btnBackRetry)?.let {
                    it.visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatImageView>(R.id.ivFullScreenRetry)?.hide()
            }
        }
    }

    fun trackShowIndicator() {
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "show_indicator"
                params["content_id"] = viewModel.playerDetailsLiveData.value?.id
                params["content_title"] = viewModel.getContentTitle(
                    isProfileB(), isLandscape()
                )
                params["session_id"] = TrackingSession.params["session_id"] ?: ""
            }
        )
    }

    // True when autoplay is on in preferences and the details have geoCheck 1. While true,
    // updateIntroVisibility and checkOuttro return early.
    fun shouldShowNextEpisode(): Boolean {
        return preferenceStorage.isAutoPlayEnabled() && viewModel.detailsLiveData.value?.geoCheck == 1
    }

    // Reports the start of content. It measures server latency for the stats and DSR sessions,
    // starts the 1 s progress timer, and sends video started with track, referral, search and
    // content params.
    fun trackVideoStarted() {
        // The primary stats URL is used when non-empty, otherwise the backup. An empty session
        // number skips the latency measure.
        var statsFromServer =
            viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.statsUrl ?: ""
        if(statsFromServer.isEmpty()){
            statsFromServer = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.backupStatsUrl ?: ""
        }
        val sessionOriginId: String = viewModel.extractSessionNumber(statsFromServer)
        if (sessionOriginId.isNotEmpty()) {
            viewModel.measureServerLatency(sessionOriginId)
        }

        var statsFromServerDsr = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.dsrStatsUrl ?: ""
        if(statsFromServerDsr.isEmpty()){
            statsFromServerDsr = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.backupDsrStatsUrl ?: ""
        }
        val sessionVssId = viewModel.extractSessionNumber(statsFromServerDsr)
        if (sessionVssId.isNotEmpty()) {
            viewModel.measureServerLatency(sessionVssId)
        }


        // The progress timer starts only if none is running. It fires at once and then every 1,000
        // ms.
        if (hideControlsTimer == null) {
            hideControlsTimer = Timer().apply {
                scheduleAtFixedRate(PlaybackProgressTask(this@VideoPlayerVodFragment), 0, 1000)
            }
        }
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "video started"
            params.putAll(TrackingSession.params)
            params["is_auto_play"] = true
            viewModel.audiosLiveData.value?.firstOrNull { it.isSelected }?.let {
                params["audio"] = it.title
            }

            viewModel.subtitlesLiveData.value?.firstOrNull { it.isSelected }?.let {
                params["subtitle"] = it.title
            }

            params["has_ads"] = viewModel.hasPlayableSources()

            // Referral params from the activity view model
            try {
                // The referral comes from the activity-scoped view model. userPhone is cleared
                // after use, so only the first start after it was set carries it. A detached
                // fragment throws in requireActivity, which the catch logs.
                with(ViewModelProvider(requireActivity()).get(ActivityViewModel::class.java)) {
                    if (!userPhone.isNullOrEmpty()) {
                        params.apply {
                            put("referal", "direct")
                            put("referal_url", userPhone)
                            userPhone = ""
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Search params from the fragment arguments
            val searchItemIndex = arguments?.getInt("search_item_index_selected", 0) ?: 0
            if (searchItemIndex > 0) {
                val searchKeyword = arguments?.getString("search_keyword", "") ?: ""
                if (searchKeyword.isNotEmpty()) {
                    params["keyword_name"] = searchKeyword
                }
                params["content_position"] = searchItemIndex
                params["referal"] = if (searchKeyword.isEmpty()) {
                    "search_direct"
                } else {
                    "search_indirect"
                }
                arguments?.remove("search_item_index_selected")
                arguments?.remove("search_keyword")
            }

            viewModel.playerDetailsLiveData.value?.let {
                // Same rule as the completion event: trial, then VIP, then avod.
                params["video_play_type"] = if (viewModel.isDetailsDurationSet()) {
                    "svod_trial"
                } else if (it.isVip == 1) {
                    "svod"
                } else {
                    "avod"
                }

                params["genre"] = it.tags.firstOrNull { tag ->
                    tag.type == "genre"
                }?.name

                // A season (type 3) reports its group id. Other types report their own id.
                params["video_season_id"] = if (it.type == 3) {
                    it.groupId
                } else {
                    it.id
                }

                params["country"] = it.tags.firstOrNull { tag ->
                    tag.type == "country"
                }?.name
            }
            // set recommended content flow name
            if (arguments?.getBoolean("RECOMMEND_CONTENT") == true) {
                // Recommended-content launches add a flow name.
                params["flow_name"] = "recommendation_touchpoint"
            }
        })
    }

    fun isLandscape(): Boolean {
        return orientation == Orientation.LANDSCAPE
    }

    lateinit var remoteConfigsProvider: RemoteConfigSource

    val overlayViews = ArrayList<FrameLayout>()

    var dvrPaused = false

    var isAdShown = false

    var autoPlayEnabled = false

    /** A payment or login was started from the player with a trial running; set by the payment popup. */
    var paymentPending = false

    // Chooses the remote-config trigger for the feature, sets the banner's HTML text, and slides
    // the banner in when allowed. A missing config, a missing trigger, or an empty text leaves the
    // banner unchanged.
    fun showPaymentConversion(packageFeatureTypeFromAds: PackageFeature) {
        // Clears the intro countdown and the banner's tag first.
        resetIntroCountdown()
        val paymentBanner =
            remoteConfigsProvider.getValue("key_conversion_trigger", ConversionTrigger::class.java)
        var defaultType: TriggerObj? = null
        if (paymentBanner != null) {
            when (packageFeatureTypeFromAds) {
                PackageFeature.REMOVE_ADS -> {
                    controlsTimer = TimerCountDownLifecycle(
                        this,
                        ON_AD_SHOW_DURATION,
                        PaymentConversionTimerListener(this)
                    )
                    defaultType = paymentBanner.paymentTriggerRemoveAds
                }
                PackageFeature.FEATURE_AUDIO_SUBTITLE -> {
                    defaultType = paymentBanner.paymentTriggerFeatureSubtitle
                }
                PackageFeature.FEATURE_QUALITY -> {
                    defaultType = paymentBanner.paymentTriggerFeatureQuality
                }
                PackageFeature.SVOD_TRIAL -> {
                    defaultType = paymentBanner.paymentTriggerTrialPlayer
                }
                else -> Unit
            }
        }
        // Subscribers see only the trial banner. Every other feature returns here.
        if (preferenceStorage.hasActiveSubscription() && packageFeatureTypeFromAds != PackageFeature.SVOD_TRIAL) {
            return
        }
        if (defaultType != null) {
            when (packageFeatureTypeFromAds) {
                PackageFeature.REMOVE_ADS -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            it.text = UiUtils.fromHtml(defaultType.title)
                        }
                }
                PackageFeature.FEATURE_AUDIO_SUBTITLE -> {
                    // With a default audio track, its title is appended in bold. Otherwise the
                    // premium subtitle is used, and if neither exists the text becomes empty.
                    if (findDefaultAudio != null) {
                        view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                            ?.let {
                                it.text = if (findDefaultAudio != null)
                                    UiUtils.fromHtml("${defaultType.title} <b>${findDefaultAudio?.title}</b>")
                                else ""
                            }
                    } else {
                        view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                            ?.let {
                                it.text = if (getDefaultSubtitle() != null)
                                    UiUtils.fromHtml("${defaultType.title} <b>${getDefaultSubtitle()?.title}</b>")
                                else ""
                            }
                    }
                }
                PackageFeature.FEATURE_QUALITY -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            it.text = if (getPremiumProfile() != null)
                                UiUtils.fromHtml("${defaultType.title} <b>${getPremiumProfile()?.readableName}</b>")
                            else ""
                        }
                }
                PackageFeature.SVOD_TRIAL -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                        ?.let {
                            // Shows the trial length in minutes. For example, a trialDuration of
                            // 300 s gives "5". Without a positive duration, the text is empty.
                            it.text = if (getContentDurationMinutes() > 0)
                                UiUtils.fromHtml("${defaultType.title} <b>${getContentDurationMinutes()} ${getString(
                                    R.string.minus
                                )}, </b>${defaultType.desc}")
                            else ""
                        }
                }

                else -> Unit
            }
            // The feature is stored as the banner's tag, and the click handler gets the feature
            // and the trigger.
            if (view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.text?.isNotEmpty() == true) {
                view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.tag =
                    packageFeatureTypeFromAds
                view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.setOnClickListener(ViewClickListener(this, packageFeatureTypeFromAds, defaultType))

                // Outside a trial the banner may always show. During a trial it shows in
                // landscape, or in portrait when the user is not profile B.
                val shouldShowPaymentBanner = viewModel.isDetailsDurationSet().not() ||
                        (viewModel.isDetailsDurationSet() && (isLandscape() || !isProfileB()))

                if (!isAdPlaying
                        && view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.text.isNullOrEmpty().not()
                    && shouldShowPaymentBanner
                ) {
                    showPaymentConversionAnimation()
                    view?.findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)?.visibility =
                        View.VISIBLE
                }
            }
            // The countdown starts only if the banner actually became visible.
            if (controlsTimer != null) {
                if (view?.findViewById<TextView?>(R.id.tv_payment_conversion)?.visibility == View.VISIBLE) {
                    controlsTimer?.onStart()
                }
            }
        }
    }

    // With profile B, a play URL that is already set blocks the banner.
    val isPaymentBannerAllowed: Boolean
        get() {
            // Profile B with a play URL already set never gets the banner.
            if (isProfileB() && !viewModel.playUrlLiveData.value.isNullOrEmpty()) {
                return false
            }
            // Otherwise the banner is allowed only after more than two retries.
            return viewModel.retryCount > 2
        }

    // Outside profile B, reloads the intro screen's details, looked up by current content id in
    // the shared view-model map.
    fun refreshIntro() {
        (activityViewModel.viewModelMap[viewModel.currentContentId] as? VideoIntroViewModel)
            .takeIf { isProfileB().not() }
            ?.run { reloadDetails() }
    }

    // True in landscape, or in portrait when the controller is locked. It decides whether the
    // playback controls are shown.
    fun isLivePlaybackPending(): Boolean {
        return isLandscape() || (isControllerLocked && !isLandscape())
    }

    // Shows the live offset for a live stream. When more than 2 min behind, the offset shows and
    // the inactive live dot. Otherwise it shows the premiere label and the active dot. Negative
    // position or duration hides the offset.
    fun updateDvrLiveUi() {
        if (playerProps.position >= 0 &&
            playerProps.duration >= 0
        ) {
            // For example, duration 3,600,000 and position 3,400,000 gives 200,000 ms behind, so
            // the text is "-" plus that formatted time.
            val dvrPos = playerProps.duration - playerProps.position
            if (dvrPos > 120000 && playerProps.duration > 0) {
                /**we are watching live*/
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    "-" + DateTimeUtils.formatElapsedTime(timeBuilder, timeFormatter, dvrPos)

                view?.findViewById<TextView?>(R.id.btnLive)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.live_dot,
                    0,
                    0,
                    0
                )
                // The user-manual intro shows once ever: the preference flag is set before showing
                // it.
                if (preferenceStorage.configPremiereUserManual.not()) {
                    preferenceStorage.configPremiereUserManual = true
                    view?.findViewById<RelativeLayout?>(R.id.intro_layout)
                        ?.let { it1 -> it1.show() }
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                        ?.showController()
                }
                view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                    ?.let {
                        it.hide()
                    }
                isPremiere = false
            } else {
                /**we are watching premiere*/
                isPremiere = true
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    getString(R.string.dvr_premiere)

                view?.findViewById<TextView?>(R.id.btnLive)
                    ?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_dot_active, 0, 0, 0)

                // The live tag shows only while the controller is hidden, and skip forward is
                // hidden because the user is already at the live edge.
                val controlVisibility = requireView().findViewById<CustomExoPlayerView>(R.id.playerView).isControllerVisible()
                if (!controlVisibility) {
                    view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                        ?.let { it.show() }
                }

                view?.findViewById<SeekForwardButton?>(R.id.ibSkipForward)?.visibility =
                    View.INVISIBLE
            }
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.show() }
        } else {
            view?.findViewById<AppCompatTextView?>(R.id.tag_live)
                ?.let {
                    it.hide()
                }
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.hide() }
        }
    }

    // Start and end are in seconds and compared in ms, inclusive. For example, 10.5 and 20.0 match
    // positions 10,500 through 20,000. A null bound gives false.
    fun isPositionInRange(startTime: Double?, endTime: Double?): Boolean {
        if (startTime == null || endTime == null) {
            return false
        }
        val dPosition = playerProps.position.toDouble()
        return (dPosition >= startTime * 1000) && (dPosition <= endTime * 1000)
    }

    // Shows the remaining time, or handles the end of VOD when under 1 s remains. For example,
    // duration 1,200,000 and position 1,199,500 leaves 500 ms, so the end is handled.
    fun updateDvrPosition() {
        isPremiere = false
        if (playerProps.position >= 0 &&
            playerProps.duration >= 0
        ) {
            val dvrPos = playerProps.duration - playerProps.position
            // The end needs a position past 0 and a player that is not paused.
            if (playerProps.position > 0 && dvrPos <= 1000) {
                if (isPlaybackPaused().not()) {
                    // Same routing as player/end: related videos exit, trials go to the access
                    // check, and anything else goes to prepareAndPlay.
                    if (viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration() || fromScreen == "RELATED_VIDEO") {
                        if (fromScreen == "RELATED_VIDEO") {
                            setControllerVisible(true)
                            exitToPrevious()
                        } else {
                            handlePlaybackAccessCheck()
                        }
                    } else {
                        prepareAndPlay()
                        view?.findViewById<TextView?>(R.id.dvr_position)
                            ?.let { it.hide() }
                    }
                }
            } else if (playerProps.duration <= 0) {
                // An unknown or zero duration shows "00:00".
                view?.findViewById<TextView?>(R.id.dvr_position)?.text = "00:00"
            } else {
                // A trial still playing arms dvrPaused, which handlePlaybackAccessCheck requires
                // before it does anything.
                if ((viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration()) && isPlaybackPaused().not()) {
                    dvrPaused = true
                }
                view?.findViewById<TextView?>(R.id.dvr_position)?.text =
                    DateTimeUtils.formatElapsedTime(timeBuilder, timeFormatter, dvrPos)

                view?.findViewById<TextView?>(R.id.dvr_position)
                    ?.let { it.show() }
            }
        } else {
            view?.findViewById<TextView?>(R.id.dvr_position)
                ?.let { it.hide() }
        }
    }

    // True for user group "B" unless the details screen is in the back stack. onViewCreated sets
    // autoPlayEnabled from that.
    fun isProfileB() = preferenceStorage.userGroup == "B" && !autoPlayEnabled

    /**
     * The VIP-kid dialog itself is shown for the "display_dialog_content_vip_kid" event that the
     * caller stores first; the player pauses under it.
     */
    fun openVipKidDialog() {
        pausePlayback()
    }

    // true locks landscape and shows the casting layout with the poster and device name, then sets
    // viewModel.isReleasing. false hides the layout and clears the flag.
    fun setCastingVisible(show: Boolean) {
        if (show) {
            orientationManager?.lockLandscape()
            view?.findViewById<ConstraintLayout?>(R.id.layoutCasting)?.visibility =
                View.VISIBLE
            // The click runs the play icon's listener, which clears the overlay flag and calls
            // resumePlayback.
            view?.findViewById<AppCompatImageView?>(R.id.playIcon)?.performClick()
            if (viewModel.detailsLiveData.value?.images?.poster_v4.isNullOrEmpty()) {
                view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.visibility =
                    View.INVISIBLE
            } else {
                view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.visibility =
                    View.VISIBLE
                context?.let {
                    Glide.with(it)
                        .load(viewModel.detailsLiveData.value?.images?.poster_v4)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                        .into(requireView().findViewById<AppCompatImageView>(R.id.imageMediaCast))
                }
            }
            view?.findViewById<TextView?>(R.id.titleCasting)?.text =
                getString(R.string.is_casting_on_tv).format(
                    (activity as? DorviVioActivity)?.getCastDeviceName()
                )
            // The poster is at least 152 dp wide. Without a context the minimum width is 0.
            view?.findViewById<AppCompatImageView?>(R.id.imageMediaCast)?.minimumWidth =
                context?.let {
                    NavigationUtils.dpToPx(
                        152f,
                        it
                    ).toInt()
                } ?: 0
            viewModel.isReleasing = true
        } else {
            view?.findViewById<ConstraintLayout?>(R.id.layoutCasting)
                ?.let { it1 -> it1.hide() }
            viewModel.isReleasing = false
        }
    }

    // Bundles the content, episode, action source and QR code for the register-or-login screen.
    // After login, NAVIGATE_ACTION points back to this player.
    fun navigateToRegisterOrLogin(
        actionFrom: String,
        contentId: String?,
        episodeId: String?,
        qrCode: String
    ) {
        // Empty or missing ids fall back to the view model's current ones.
        val contentSlug = contentId.ifEmpty {
            viewModel.currentContentId
        }
        val episodeSlug = episodeId.ifEmpty { viewModel.currentEpisodeId }
        val bundle = bundleOf(
            "DETAIL_ID" to contentSlug,
            "EPISODE_ID" to episodeSlug,
            "action_from" to actionFrom,
            "NAVIGATE_ACTION" to R.id.videoPlayerVodFragment,
            "login_qr_code" to qrCode,
        )
        (activity as? DorviVioActivity)?.apply {
            // A playing cast is paused before leaving.
            if (isCastPlaying()) pauseCast()
        }
        findNavControllerSafe()?.navigateSafely(
            R.id.action_to_registerAccountOrLoginFragment,
            bundle
        )
    }

    // Navigates up at most once, and only while attached, visible and not paused. Every call posts
    // the final watch-session event, even when it does not navigate.
    fun exitToPrevious() {
        if (isAdded && isVisible) {
            if (adPlaying == false) {
                if (isPlaybackPaused().not()) {
                    adPlaying = true
                    // exit_before_started goes out only for drmPending (false, ""). That is, the
                    // load never completed and reportPlayerError never stored an id.
                    if (viewModel.drmPending.first.not() && viewModel.drmPending.second.isEmpty()) {
                        trackContentEvent("exit_before_started", null)
                    }


                    NavHostFragment.findNavController(this).navigateUp()
                }
            }
        }
        viewModel.eventLiveData.value =
            EventProperties().apply {
                eventName = "ui/player/final_watch_session"
            }
    }

    // Adds the end-screen fragment into frEndlessSuggestion if none is set. Once state is saved,
    // the fragment is stored but its add is not committed.
    fun showEndlessSuggestion(fragment: Fragment) {
        if (!isAdded) {
            return
        }
        if (endlessSuggestionFragment == null) {
            endlessSuggestionFragment = fragment
            childFragmentManager.beginTransaction().apply {
                endlessSuggestionFragment?.let {
                    add(
                        requireView().findViewById<FrameLayout>(R.id.frEndlessSuggestion).id,
                        it,
                        null
                    )
                    if (!isStateSaved) commit()
                }
            }
        }
    }

    // The end screen is handled first: an EndScreenFragment exits, any other kind is cleared. A
    // visible right panel is closed next. Otherwise the player exits.
    fun handleBackPress() {
        when {
            view?.findViewById<FrameLayout?>(R.id.frEndlessSuggestion)?.visibility == View.VISIBLE -> {
                if (endlessSuggestionFragment is EndScreenFragment) {
                    exitToPrevious()
                } else {
                    clearEndlessSuggestion()
                }
            }
            view?.findViewById<FrameLayout?>(R.id.frRight)?.visibility == View.VISIBLE -> removeChildFragment()
            else -> {
                exitToPrevious()
            }
        }
    }

    // During ads, the banner and every playback control are hidden. Otherwise the banner, the
    // control rows, the episode buttons and the live or play/pause buttons are set for the current
    // state.
    fun updateControlsVisibility() {
        updateBackButtonVisibility()

        if (isAdPlaying) {
            val tvPaymentConversionView: AppCompatTextView? =
                findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?

            // Lấy text từ TextView, có thể null nên cần kiểm tra null
            val text = tvPaymentConversionView?.text
            if (text.isNullOrEmpty() != true) {
                // Ẩn view
                (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)
                    ?.let { it.slideOutLeft() }
                findViewCached(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.let { it.hide() }
            }

            setViewsVisibility(
                arrayOf(
                    findViewCached(R.id.btnLive) as TextView?,
                    findViewCached(R.id.seekContainer) as LinearLayoutCompat?,
                    findViewCached(R.id.player_action) as LinearLayout?,
                    findViewCached(R.id.center_controller_container) as ConstraintLayout?,
                    findViewCached(R.id.bottom_controller_container) as ConstraintLayout?
                ),
                isVisible = false
            )
        } else {
            val tvPaymentConversionView: AppCompatTextView? =
                findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?

            // Lấy text từ TextView, có thể null nên cần kiểm tra null
            val text = tvPaymentConversionView?.text
            // Kiểm tra text không null, không rỗng
            if (text.isNullOrEmpty() != true && (isLandscape() || !isProfileB()) &&
                viewModel.isDetailsDurationSet()
            ) {
                // The banner comes back after ads only during a trial, when it has text, and when
                // the profile B portrait rule allows it.
                showPaymentConversionAnimation()
                findViewCached(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.let { it.show() }
            }

            // Control rows show in landscape, or in portrait when the controller is locked. The
            // actions and report rows show in landscape only.
            if (isLivePlaybackPending()) {
                if (isLandscape()) {
                    setViewsVisibility(
                        arrayOf(
                            findViewCached(R.id.player_action) as LinearLayout?,
                            findViewCached(R.id.ibReport) as AppCompatButton?
                        ),
                        isVisible = true
                    )
                }
                setViewsVisibility(
                    arrayOf(
                        findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?,
                        findViewCached(R.id.seekContainer) as LinearLayoutCompat?,
                        findViewCached(R.id.center_controller_container) as ConstraintLayout?,
                        findViewCached(R.id.bottom_controller_container) as ConstraintLayout?
                    ),
                    isVisible = true
                )
            }

            // Outside episode mode, the episode list button shows. The next button shows only when
            // the view model reports no access; in episode mode both are hidden.
            if (!viewModel.isEpisodeMode) {
                (findViewCached(R.id.ibEpisode) as TextView?)
                    ?.let { it.show() }
                if (viewModel.isAccessible()) {
                    (findViewCached(R.id.ibNext) as TextView?)
                        ?.let { it.hide() }
                } else {
                    (findViewCached(R.id.ibNext) as TextView?)
                        ?.let { it.show() }
                }
            } else {
                (findViewCached(R.id.ibEpisode) as TextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.ibNext) as TextView?)
                    ?.let { it.hide() }
            }

            (findViewCached(R.id.exo_progress) as PreviewTimeBar?)
                ?.let { it.show() }

            // Live without DVR ready shows the Live button. Otherwise play and pause are set, the
            // live tag is hidden and the lock is shown in landscape only.
            if (isLiveStream && !viewModel.isDrmReady) {
                (findViewCached(R.id.btnLive) as TextView?)
                    ?.let { it.show() }
            } else {
                updatePlayPauseButtons()
                (findViewCached(R.id.btnLive) as TextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.tag_live) as AppCompatTextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.ic_lock) as Button?)?.visibility =
                    if (!isLandscape()) View.GONE else View.VISIBLE
            }
        }
    }

    private var configSource: RemoteConfigSource? = null

    private var sourceName: String? = null

    /**
     * Disposes progressTimerDisposable and nulls it, so a repeated call does nothing.
     */
    fun disposeProgressTimer() {
        progressTimerDisposable?.dispose()
        progressTimerDisposable = null
    }

    fun selectCastQuality(value: PlayerProfile) {
        // No-op unless the fragment is attached to a DorviVioActivity.
        val activity = activity as? DorviVioActivity ?: return
        // The quality message carries the profile's name, height and width, and is sent only while
        // the cast is playing.
        if (activity.isCastPlaying()) {
            activity.sendCastMessage(
                namespace = "urn:x-cast:vie-player-select-quality",
                name = value.name,
                height = value.height,
                width = value.width
            )
        }
    }

    // Finds the cast track whose customData ID equals trackId, the ID that buildCastMediaInfo
    // stores on each subtitle. "off" clears the active tracks; any other match activates that
    // track alone. Tracks without customData or without an ID are skipped.
    fun selectCastTrack(trackId: String?) {
        val activity = activity as? DorviVioActivity ?: return

        if (activity.isCastPlaying()) {
            activity.remoteMediaClient?.mediaInfo?.mediaTracks?.forEach { mediaTrack ->
                val json = mediaTrack.customData ?: return@forEach
                if (!json.has("ID")) return@forEach
                val id = json.getString("ID")
                if (id == trackId) {
                    if (trackId == "off") {
                        activity.remoteMediaClient?.let { remoteMediaClient ->
                            remoteMediaClient.setActiveMediaTracks(longArrayOf())
                        }
                    } else {
                        activity.remoteMediaClient?.let { remoteMediaClient ->
                            remoteMediaClient.setActiveMediaTracks(
                                longArrayOf(
                                    mediaTrack.id
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    fun selectCastAudio(value: Audio) {
        val activity = activity as? DorviVioActivity ?: return
        if (activity.isCastPlaying()) {
            // The audio id is sent as a string on the audio namespace, only while the cast is
            // playing.
            activity.sendCastCommand(
                namespace = "urn:x-cast:vie-player-select-audio",
                name = value.id.toString(),
            )
        }
    }

    val viewModel: VideoPlayerVodViewModel by viewModels()

    // Removes the end-screen fragment when the manager's state is not saved. The field and
    // retryCount2 are cleared either way, so the next seek overlay runs again.
    fun clearEndlessSuggestion() {
        if (isAdded.not()) return
        endlessSuggestionFragment?.let {
            if (!childFragmentManager.isStateSaved) {
                val beginTransaction = childFragmentManager.beginTransaction()
                beginTransaction.remove(it)
                beginTransaction.commit()
                (findViewCached(R.id.frEndlessSuggestion) as FrameLayout?)
                    ?.let { it.hide() }
            }
        }
        endlessSuggestionFragment = null
        retryCount2 = -1 // Reset retryCount2 to -1
    }

    override fun onEvent(event: EventProperties) {
        // The base handles the event first, then the cast, global and welcome-ad events below.
        super.onEvent(event)

        when (event.eventName) {
            "global_event/show_cast_dialog" -> {
                // The cast dialog pauses local playback unless the cast is already playing.
                val activity = activity as? DorviVioActivity ?: return
                if (activity.isCastPlaying().not()) {
                    pausePlayback()
                }
            }

            "cast_dis_connect_success" -> {
                (event.params["currentPosition"] as? Long)?.let {
                    // Local playback picks up at the cast's last position, marked as a user seek.
                    seekTo(it, fromUser = true)
                }
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.let {
                    it.volume = playbackSpeed
                }
                // The saved volume is restored and the casting layout is hidden.
                setCastingVisible(false)
            }

            "cast_media_failed",
            "cast_stop_cast" -> {
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.let {
                    it.volume = playbackSpeed
                }
                // Failure or stop also disconnects the cast session.
                setCastingVisible(false)
                (activity as? DorviVioActivity)?.disconnectCast()
            }

            "cast_connect_success" -> {
                // On connect, local playback pauses and the casting layout shows. If still
                // connected and media info can be built, the media is loaded remotely at the local
                // position, with the player muted.
                pausePlayback()
                setCastingVisible(true)
                val activity = activity as? DorviVioActivity ?: return
                if (activity.isCastConnected()) {
                    val remoteData = buildCastMediaInfo() ?: return
                    playbackSpeed = (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.volume ?: 1.0f
                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.let {
                        it.volume = 0f
                    }
                    activity.loadRemoteMedia(
                        remoteData,
                        playerProps.position
                    )
                }
            }

            "cast_player_seek_to" -> {
                // The cast reports seconds. For example, 42 seeks the local player to 42,000 ms.
                val position = event.params["position"] as? Long ?: return
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.seekTo(position * 1000)
            }

            "global_event/show_cast_error" -> {
                val activity = activity as? DorviVioActivity ?: return
                if (activity.isCastPlaying().not()) {
                    resumePlayback()
                }
            }

            "global_event/player_resume" -> {
                resumePlayback()
            }

            "global_event/player_pause" -> {
                pausePlayback()
            }

            "global_event/player_release" -> {
                release()
            }

            "global_event/expired_login" -> {
                exitToPrevious()
            }

            "global_event/kick_out_device" -> {
                viewModel.clearLastWatched()
            }

            "global_event/account_deleted_pause_player" -> {
                pausePlayback()
            }

            "global_event/network_change" -> {
                // When the network returns, the play URL is re-resolved on the UI thread, which
                // restarts playback through its observer. Without a network, the network error
                // dialog is shown.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    activity?.runOnUiThread { viewModel.playUrlLiveData.value = viewModel.resolvePlayUrl() }
                } else {
                    openPlayer(this, null, false, "cat_error_network", null, null, "NETWORK", "NETWORK ERROR")
                }
            }

            "IS_SHOWED_WELCOME_ADS" -> {
                // While the welcome ad shows, playback pauses. Any other value resumes it.
                if (event.params["is_showed"] == true) {
                    pausePlayback()
                } else {
                    resumePlayback()
                }
            }

            else -> {}
        }
    }

    // Detaches every tracked overlay from the player's exo_overlay container and empties the list.
    // An overlay is skipped when the player view or container is absent.
    fun removeOverlayViews() {
        for (overlayView in overlayViews) {
            val playerView =
                (findViewCached(R.id.playerView) as CustomExoPlayerView?) ?: continue
            val overlayFrameLayout: FrameLayout =
                playerView.findViewById(R.id.exo_overlay) ?: continue
            overlayFrameLayout.removeView(overlayView)
        }
        overlayViews.clear()
    }

    // Ending content follows the back-press path.
    fun onContentEnded() {
        handleBackPress()
    }

    var timer: Timer? = null

    var secondCountDownLifecycle: TimerCountDownLifecycle? = null

    var currentOrientation: Orientation? = null

    var isLoaded = false

    var lastOrientation: Orientation? = null

    var jsonList: ArrayList<JSONObject>? = null

    var count = 0

    var label: String? = null

    // Builds the Cast media info for the current content; null when no content type can be derived from the stream url.
    fun buildCastMediaInfo(): MediaInfo? {
        // This variable holds the stream URL: the h264 URL, or StreamSourceProvider's result when
        // that is empty. getMimeType derives the content type from it, and a null content type
        // makes the method return null.
        val mimeType: String =
            viewModel.playableDataLiveData.value?.linkPlay?.run {
                h264?.url.ifEmpty(StreamSourceProvider(this)) as String?
            } ?: ""
        val mediaIcon = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // Uri.parse throws a NullPointerException for a null poster. That is caught, and the
        // metadata goes out without an image.
        try {
            mediaIcon.addImage(WebImage(Uri.parse(viewModel.detailsLiveData.value?.images?.poster_v4), 0, 0))
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
        // For an episode (type 4), the show's title is the cast title and the episode title the
        // subtitle.
        if (viewModel.playerDetailsLiveData.value?.type == 4) {
            viewModel.playerDetailsLiveData.value?.movie?.title?.let {
                mediaIcon.putString(MediaMetadata.KEY_TITLE, it)
            }
            viewModel.playerDetailsLiveData.value?.title?.let {
                mediaIcon.putString(MediaMetadata.KEY_SUBTITLE, it)
            }
        } else {
            viewModel.playerDetailsLiveData.value?.title?.let {
                mediaIcon.putString(MediaMetadata.KEY_TITLE, it)
            }
        }

        return mimeType.getMimeType()?.let { contentType ->
            val selectedSubtitle =
                viewModel.subtitlesLiveData.value?.firstOrNull { subtitle -> subtitle.isSelected }
            val selectedAudio = viewModel.audiosLiveData.value?.firstOrNull { audio -> audio.isSelected }
            val details = viewModel.playerDetailsLiveData.value
            val drmConfig = viewModel.drmConfig
            val subtitle = selectedSubtitle?.codeName ?: ""
            val audio = selectedAudio?.codeName ?: ""
            val isLive = isLiveStream
            val isPremiere = this.isPremiere
            val multiProfileWarning = this.multiProfileWarning
            // A missing refSite or refReqId is converted with toString, so it becomes the text
            // "null".
            val refSite: String = viewModel.playableLiveData.value?.refSite.toString()
            val refReqId: String = viewModel.playableDataLiveData.value?.refReqId.toString()
            val qnetSessionData: QnetSession? = viewModel.drmSession?.session
            // Custom data carries the detail fields, the DRM and qnet sessions, the selected
            // tracks and the ids. isCurrentEpisode reads back detail_id and episode_id.
            val mediaMetadata = JSONObject().apply {
                if (details != null) {
                    put("id", details.id)
                    put("groupId", details.groupId)
                    put("type", details.type)
                    put("title", details.title)
                    put("shortDescription", details.shortDescription)
                    put("ageRange", details.ageRange)
                    put("warningTag", details.warningTag)
                    if (multiProfileWarning != null) {
                        // The warning fields are included only when the multi-profile config was
                        // loaded.
                        put("warningScreen", details.warningScreen.toTaggedWarningJson(multiProfileWarning))
                        put("warningMessage", details.warningMessage.orEmpty().toWarningJson(multiProfileWarning))
                    }
                    put("playerLogo", details.playerLogo)
                    put("titleCardDark", details.images.title_card_dark)
                }
                if (drmConfig != null) {
                    put("drm", drmConfig.toDrmJson(refSite, refReqId))
                }
                if (qnetSessionData != null) {
                    put("qnet", qnetSessionData.toSessionJson())
                }
                put("subtitle", subtitle)
                put("audio", audio)
                put("isLive", isLive)
                put("isPremiere", isPremiere)
                put("DETAIL_ID".lowercase(Locale.ROOT), viewModel.currentContentId)
                put("EPISODE_ID".lowercase(Locale.ROOT), viewModel.currentEpisodeId)
                // org.json drops the key when the value is null, so no selected profile means no
                // quanoDor entry.
                put("quanoDor", viewModel.profilesLiveData.value?.firstOrNull { it.selected }?.name)
            }
            val subtitlesTracks = mutableListOf<MediaTrack>().apply {
                viewModel.subtitlesLiveData.value?.let { subtitles ->
                    if (subtitles.isNotEmpty()) {
                        // Track ids start at 1: subtitle index 0 becomes track 1. The subtitle's
                        // own id goes into customData as ID for selectCastTrack.
                        subtitles.forEachIndexed { index, subtitle ->
                            add(
                                MediaTrack.Builder(index.toLong() + 1, MediaTrack.TYPE_TEXT).apply {
                                    setName(subtitle.title)
                                    setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                    setCustomData(JSONObject().put("ID", subtitle.id))
                                    setLanguage(subtitle.codeName)
                                    setContentId(subtitle.uri)
                                }.build()
                            )
                        }
                    }
                }
            }
            // Buffered stream with the derived content type, the metadata, the custom data and the
            // subtitle tracks.
            MediaInfo.Builder(mimeType).apply {
                setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                setContentType(contentType)
                setMetadata(mediaIcon)
                setCustomData(mediaMetadata)
                setMediaTracks(subtitlesTracks)
            }.build()
        }
    }

    // Removes the right-panel fragment, hides frRight and the controller. childFragment is cleared
    // even when nothing was shown.
    fun removeChildFragment() {
        childFragment?.let {
            childFragmentManager.beginTransaction().apply {
                remove(it)
            }.commit()
            (findCachedViewById(R.id.frRight) as FrameLayout?)?.hide()
            (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
                ?.hideController()
        }
        childFragment = null
    }

    // Compares the cast media's detail_id and episode_id with the current ones. A missing key
    // makes getString throw; the catch keeps any ids read so far.
    fun isCurrentEpisode(): Boolean {
         var detailId: String? = ""
        var episodeId: String? = ""

        try {
            detailId =
                (activity as? DorviVioActivity)?.castMediaInfo?.customData?.getString(
                    "DETAIL_ID".lowercase(Locale.ROOT)) ?: ""
            episodeId =
                (activity as? DorviVioActivity)?.castMediaInfo?.customData?.getString(
                    "EPISODE_ID".lowercase(Locale.ROOT)) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detailId == viewModel.currentContentId && episodeId == viewModel.currentEpisodeId
    }

    // Removes the overlay from the player's exo_overlay and from the tracked list. Runtime errors
    // are logged.
    fun removeOverlayView(view: FrameLayout) {
        try {
            (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.run {
                findViewById<FrameLayout?>(R.id.exo_overlay)?.removeView(view)
            }
            overlayViews.remove(view)
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }

    // Only in profile B portrait: the back button shows when more than one VideoIntroFragment
    // exists, and the controller padding is redone.
    fun updateBackButtonVisibility() {
        if (isProfileB() && !isLandscape()) {
            (findCachedViewById(R.id.btnBack) as AppCompatImageButton?)?.run {
                visibility = if (VideoIntroFragment.instanceCount > 1) View.VISIBLE else View.GONE
            }
            updateControllerLayout()
        }
    }

    // Destroys the countdown and clears the banner's tag. showPaymentConversion calls this first.
    fun resetIntroCountdown() {
        countDownLifecycle?.onDestroy()
        countDownLifecycle = null
        (findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)?.run {
            tag = null
        }
    }

    override fun createAdEventListener(currentPage: CharSequence, adsModel: AdsModel, adIndex: Int): AdEvent.AdEventListener {
        return AdEventHandler(adsModel, adIndex, this, currentPage)
    }

    // Shows the skip-intro button while the playback position lies inside the intro range.
    fun updateIntroVisibility() {
        // While the next-episode autoplay applies, the skip-intro button is never shown.
        if (shouldShowNextEpisode()) return
        val playableData = viewModel.playableDataLiveData.value ?: return
        // Intro bounds are seconds turned into ms. A missing bound becomes 0.
        val endIn = playableData.intro?.end?.times(1000L) ?: 0L
        val startIn = playableData.intro?.start?.times(1000L) ?: 0L

        // With no intro end, the button is hidden.
        if (endIn == 0L) {
            resetIntroMargins()
            (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
        } else {
            // The button shows inside the intro, past position 0, outside ads, and only for status
            // 206 or a trial. Showing it also hides the outro.
            if (
                playerProps.position > 0 &&
                playerProps.position in startIn..endIn &&
                !playerProps.isPlayingAd &&
                (viewModel.playableDataLiveData.value?.statusCode == 206 || viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration())
            ) {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.run {
                    if (!isDisplayed()) {
                        show()
                        (findCachedViewById(R.id.layout_outro) as MotionLayout?)?.hide()
                    }
                }
                updateIntroMargins()
            } else {
                resetIntroMargins()
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
            }

            if (
                playerProps.position > 0 &&
                playerProps.position in startIn..endIn &&
                !playerProps.isPlayingAd &&
                (viewModel.playableDataLiveData.value?.statusCode == 206 || viewModel.isDetailsDurationSet() || viewModel.hasTrialDuration())
            ) {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.run {
                    if (!isDisplayed()) show()
                }
                updateIntroMargins()
            } else {
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
            }

            (findCachedViewById(R.id.tvIntro) as TextView?)?.setSafeOnClickListener {
                // Skips to 1 s past the intro's end. For example, an end of 90 s seeks to 91,000
                // ms.
                seekTo(endIn + 1000)
                resetIntroMargins()
                (findCachedViewById(R.id.tvIntro) as TextView?)?.hide()
                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.hideController()
            }
        }
    }

    // Puts the intro button back to 16 dp right and bottom margins.
    fun resetIntroMargins() {
        val layoutParams = (findCachedViewById(R.id.tvIntro) as TextView?)?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.setMargins(0, 0, 16f.dpToPx(requireContext()).toInt(), 16f.dpToPx(requireContext()).toInt())
        (findCachedViewById(R.id.tvIntro) as TextView?)?.layoutParams = layoutParams
    }

    var timestamp: Long = 0L

    var eventList: ArrayList<JSONObject>? = null

    var counter: Int = 0

    // Runs each progress tick to manage the outro. An accessible user gets the next-content screen
    // once at the outro start and once at its end. Otherwise the outro overlay is updated. Titles
    // with no outro bounds, live streams and next-episode autoplay return early.
    fun checkOuttro() {
        val outtro = viewModel.playableDataLiveData.value?.outtro
        // Outro bounds are seconds turned into ms. For example, 1,500 and 1,560 give 1,500,000 and
        // 1,560,000.
        val outtroStart =
            if ((viewModel.playableDataLiveData.value != null) && outtro != null) outtro.start * 1000L else 0L
        val outtroEnd =
            if ((viewModel.playableDataLiveData.value != null) && outtro != null) outtro.end * 1000L else 0L
        if (outtroStart == 0L || outtroEnd == 0L) return
        if (shouldShowNextEpisode() || isLiveStream)
            return
        val accessible = viewModel.isAccessible()

        // A finished video shorter than the outro start counts as being just past the outro start
        val positionPlayer =
            if (playerProps.position > 0L && playerProps.positionInPercent == 100 && playerProps.duration < outtroStart) {
                outtroStart + 1000
            } else {
                playerProps.position
            }
        // The position must pass the outro start, and the player must not have ended.
        val isAfterOuttro = positionPlayer > outtroStart && (playerWrapper?.player?.playbackState != Player.STATE_ENDED)
        // The seek bar counts as out when the controller is hidden, no right panel shows, login is
        // required, and no ad or error is displayed.
        val isSeekBarOut = isAfterOuttro && view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.let {
            if (it.isControllerVisible) {
                false
            } else {
                val frameRight = view?.findViewById<FrameLayout>(R.id.frRight)
                !(frameRight != null
                        && frameRight.visibility
                                == View.VISIBLE) && viewModel.isLoginRequired && !isAdDisplayed && !isErrorShown
            }
        } == true

        // True only while more than 10 s of the title remain.
        val isTwoSecondsBeforeEnd =
            (playerProps.position < playerProps.duration - CONTINUE_PLAY_THRESHOLD)

        // viewModel.isLive and isTrailer record "next content shown at the outro start" and "shown
        // at the outro end". Going back before the outro clears both; going back inside it clears
        // only the second.
        if (playerProps.position < outtroStart) {
            viewModel.isLive = false
            viewModel.isTrailer = false
        } else if (playerProps.position >= outtroStart && playerProps.position < outtroEnd) {
            viewModel.isTrailer = false
        }
        // An accessible user with the seek bar out gets the next content at the outro start, and
        // again once the position reaches the end. updateSeekOverlay skips a repeated count of 1
        // until clearEndlessSuggestion resets it.
        if (accessible && isSeekBarOut && isTwoSecondsBeforeEnd) {
            if (!viewModel.isLive) {
                viewModel.isLive = true
                updateSeekOverlay(NEXT_SHOWING)
            } else if (!viewModel.isTrailer && playerProps.position >= outtroEnd) {
                viewModel.isTrailer = true
                updateSeekOverlay(NEXT_SHOWING)
            }
        } else {
            // Otherwise the outro overlay is drawn only when a next item exists and the seek bar
            // is out.
            val isNextEpisodeExits = ((viewModel.detailsItem != null) ||
                (!viewModel.episodesLiveData.value.isNullOrEmpty() && viewModel.getNextEpisode() != null)) &&
                isSeekBarOut
            // Once the end event is sent, the outro is redrawn without the credits. Still running
            // and before the last 10 s, it shows with credits and the countdown.
            if (isEndEventSent || playerProps.duration <= 0 || !isTwoSecondsBeforeEnd) {
                if (isEndEventSent) {
                    isPaused = false
                    updateOutroOverlay(isNextEpisodeExits, false)
                }
            } else {
                updateOutroOverlay(isNextEpisodeExits, true)
            }
        }
    }

    // Reports a progress bucket once per tracking session. It needs a started session, a playing
    // player that has not ended, and the bucket's flag unset.
    fun trackVideoProgress(percent: String) {
        if (TrackingSession.sessionStartTime != 0L &&
            !TrackingSession.getFlag(percent) &&
            playerProps.isPlaying
            && (playerWrapper?.player?.playbackState != Player.STATE_ENDED)
        ) {
            val properties = EventProperties()
            properties.eventName = "video progress"
            val params = properties.params
            params.putAll(FlagStore.params)
            params.put("has_ads", viewModel.hasAds())
            params.put("progress", percent)
            viewModel.audiosLiveData.value?.firstOrNull { it.isSelected }?.let { audio ->
                params.put("audio", audio.name)
            }
            viewModel.subtitlesLiveData.value?.firstOrNull { it.isSelected }?.let { subtitle ->
                params.put("subtitle", subtitle.title)
            }
            viewModel.profilesLiveData.value?.firstOrNull { it.selected }?.let { profile ->
                if (profile.name == "auto") {
                    // An auto profile reports the bitrate and height actually playing. A fixed
                    // profile reports its own bandwidth and height.
                    params.put("bitrate", playerProps.videoFormat.bitrate)
                    params.put("quality", "${playerProps.videoFormat.height}p")
                } else {
                    params.put("bitrate", profile.bandwidth)
                    params.put("quality", "${profile.height}p")
                }
            }
            viewModel.detailsLiveData.value?.let { details ->
                params.put(
                    "video_play_type",
                    if (viewModel.isTrial()) "svod_trial" else if (details.isPremium == 1) "svod" else "avod"
                )
                params.put("genre", details.tags?.firstOrNull { it.type == "genre" }?.name)
                params.put("video_season_id", if (details.type == 3) details.groupId else details.id)
                params.put("country", details.tags?.firstOrNull { it.type == "country" }?.name)
            }
            AnalyticsManager.trackEvent(properties)
            // The flag keeps this bucket from being reported again in the session.
            TrackingSession.setFlag(percent, true)
        }
    }

    // A warning tag at its end state jumps back to progress 0. The view model then records that
    // its motion ended.
    fun hideWarningTag() {
        val motionLayout = view?.findViewById<MotionLayout?>(R.id.motionLayoutWarningTag)
        if (motionLayout != null && motionLayout.currentState == R.id.end) {
            view?.findViewById<MotionLayout?>(R.id.motionLayoutWarningTag)?.progress = 0.0f
            viewModel.warningTagMotionEnded = true
        }
    }

    // Shows the end screen for the next item, with timerEnd as its backdrop type. 0 is used at the
    // end of content, 1 from the outro. With no next item at the end, profile B shows the play
    // icon and other users go back.
    fun showNextContent(timerEnd: Int) {
        if (viewModel.detailsItem != null) {
            viewModel.detailsItem?.let { item ->
                if (endlessSuggestionFragment != null && timerEnd == 0) {
                    clearEndlessSuggestion()
                }
                view?.findViewById<FrameLayout?>(R.id.frEndlessSuggestion)
                    ?.show()
                // Profile B pauses and gets EndScreenFragment with skip, close and play callbacks.
                // Other users get EndscreenPlayerFragment.
                if (isProfileB()) {
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)?.player?.setPlayWhenReady(
                        false
                    )
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                        ?.hideController()
                    val onCreate = EndScreenFragment(
                        screenMode = orientation,
                        onSkipClick = ControllerToggleAction(timerEnd, this),
                        onCloseClick = {
                            clearEndlessSuggestion()
                            if (VideoIntroFragment.instanceCount > 1 && isProfileB()) {
                                // Close pops back to the saved intro destination when more than
                                // one intro exists. If that pop fails, it pops to home.
                                if (!findNavController().popBackStack(
                                        VideoIntroFragment.savedDestinationId,
                                        false
                                    )
                                ) {
                                    findNavController().popBackStack(
                                        R.id.homeFragment,
                                        false
                                    )
                                }
                            } else {
                                this@VideoPlayerVodFragment.handleBackPress()
                            }
                        },
                        onPlayClick = NavigateToDetailsAction(item, this)
                    ).apply {
                        arguments = bundleOf(
                            "CONTENT" to item,
                            "BACKDROP_TYPE" to timerEnd
                        )
                    }
                    showEndlessSuggestion(onCreate)
                } else {
                    val onCreate = EndscreenPlayerFragment().apply {
                        arguments = bundleOf("CONTENT" to item, "BACKDROP_TYPE" to timerEnd)
                    }
                    showEndlessSuggestion(onCreate)
                }
                view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                    ?.hideController()
            }
        } else if (timerEnd == 0) {
            if (isProfileB()) {
                updatePlayIcon(false)
            } else {
                this@VideoPlayerVodFragment.handleBackPress()
            }
        }
    }

    // Draws the thumbnail and time for the scrub position, and hides the controls around the
    // preview. Nothing changes when the entry or its bitmap is missing.
    override fun loadPreview(
        previewTimeMs: Long,
        maxTimeMs: Long
    ) {
        thumbnailIndex?.let { index ->
            val entry: ThumbnailEntry? = index.findEntryAt(previewTimeMs)
            // Only an entry whose bitmap is already cached is drawn.
            if (entry != null && thumbnailLoader?.bitmaps?.get(entry.imageUri) != null) {
                thumbnailLoader?.showThumbnail(
                    view?.findViewById<ImageView?>(
                        R.id.imageView
                    ),
                    entry
                )
                view?.findViewById<TextView?>(R.id.tvTime)?.text =
                    DateTimeUtils.formatDuration(previewTimeMs)

                // The action row is kept invisible in landscape so the layout holds its space.
                // Portrait removes it.
                view?.findViewById<LinearLayout?>(
                    R.id.player_action
                )?.visibility = if (isLandscape()) {
                    View.INVISIBLE
                } else {
                    View.GONE
                }
                view?.findViewById<ImageButton?>(R.id.exo_play)?.hide()
                view?.findViewById<ImageButton?>(R.id.exo_pause)?.hide()
                view?.findViewById<SeekBackwardButton?>(R.id.ibSkipBackward)?.visibility =
                    View.INVISIBLE
                view?.findViewById<SeekForwardButton?>(R.id.ibSkipForward)?.visibility =
                    View.INVISIBLE
                view?.findViewById<AppCompatImageView?>(R.id.playIcon)?.visibility =
                    View.INVISIBLE

                view?.findViewById<Button?>(R.id.ic_lock)?.hide()
                view?.findViewById<ConstraintLayout?>(
                    R.id.top_controller_container
                )?.hide()
            }


        }
    }

    // Sets the widget backgrounds by which of the shopping and brand widgets show. Brand alone
    // gets the toast shape, shopping alone the right-rounded shape, both get a dark fill plus a
    // brand shape chosen by isLeft, and neither clears both.
    fun updateBackgrounds(context: Context?, isLeft: Boolean) {
        if (context == null) {
            return
        }
        val shoppingWidget = viewModel.indexingBarTag.isVisibleShoppingWidget
        val brandWidget = viewModel.indexingBarTag.isVisibleBrandWidget
        if (!shoppingWidget && brandWidget) {
            val motionLayoutRight =
                view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
            motionLayoutRight?.setBackgroundResource(R.drawable.bg_toast_indicator)
        } else if (shoppingWidget && !brandWidget) {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.setBackgroundResource(R.drawable.bg_radius_right_top_bottom)
        } else if (shoppingWidget && brandWidget) {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_60
                )
            )
            if (isLeft) {
                val motionLayoutRight =
                    view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
                motionLayoutRight?.setBackgroundResource(R.drawable.bg_radius_right_top_bottom)
            } else {
                val motionLayoutRight =
                    view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
                motionLayoutRight?.setBackgroundResource(R.drawable.bg_radius_without_bottom_left)
            }
        } else {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.background = null
            val motionLayoutRight =
                view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
            motionLayoutRight?.background = null
        }
    }

    fun scheduleAction(min: Int, time: Int) {
        // After 200 ms the outro layout moves to the state [min] in [time] ms.
        lifecycleScope.launch(Dispatchers.Main) {
            AnimButtonDelay(this, 200L, this@VideoPlayerVodFragment, time, min)
        }
    }

    // Draws the brightness gesture. 0.01 shows the low icon, and the bar width is brightness times
    // the full width: 0.5 of 400 px gives 200. It is skipped under the right panel, on live
    // streams and during ads.
    fun onBrightnessChanged(brightness: Float) {
        val frameRight = view?.findViewById<FrameLayout>(R.id.frRight)!!
        if (!frameRight.isVisible() && !isLiveStream && !isAdPlaying) {
            if (brightness == 0.01f) {
                view?.findViewById<AppCompatImageView>(R.id.im_gesture_status)
                    ?.setImageResource(R.drawable.ic_brightness_low)
            } else {
                view?.findViewById<AppCompatImageView>(R.id.im_gesture_status)
                    ?.setImageResource(R.drawable.ic_brightness)
            }
            val params: ViewGroup.LayoutParams? =
                view?.findViewById<View>(R.id.current_progress)?.layoutParams
            val widthProgress =
                view?.findViewById<FrameLayout?>(R.id.total_progress)?.layoutParams
                    ?.width
                    ?: 0
            params?.width = (brightness.toDouble() * widthProgress).toInt()
            view?.findViewById<View?>(R.id.current_progress)?.layoutParams = params
            view?.findViewById<CustomExoPlayerView?>(R.id.playerView)?.hideController()
            view?.findViewById<LinearLayout?>(R.id.layout_vertical_gesture)
                ?.show()
        }
    }

	var episodeIndex = 0

	var toastMessage: String? = null

	var eventQueue = ArrayList<JSONObject>()

	var lastIntroAniPosition = -1L

	var trackingSession: TrackingSession? = null

	var orientation4: Orientation get() = orientation; set(value) { orientation = value } // the base's orientation (isLandscape reads it)

	// Reference size that the warning location coordinates are given in
	var warningLocationWidth = 1280

	var warningLocationHeight = 720

	// Lays out the warning tag once per view. With a tag, it sets the text, shows it, positions
	// it, and hangs the conversation block below it. Without one, the tag is hidden and the block
	// attaches under the top controls.
	fun updateWarningTag() {
		// After the first layout this returns at once, until onViewCreated clears the flag.
		if (isActivityPaused) return
		val details = viewModel.playerDetailsLiveData.value ?: return
		val clConversation = (findViewCached(R.id.clConversation) as ConstraintLayout?) ?: return
		var clConversationParams = clConversation.layoutParams as? ConstraintLayout.LayoutParams ?: return

		if (!details.warningTag.isNullOrEmpty()) {
			with(details) {
				// Setup warning tag view
				(findViewCached(R.id.tvWarningTagTitle) as AppCompatTextView?)?.text = warningTag
				if (!warningMessage.isNullOrEmpty()) {
					(findViewCached(R.id.tvWarningTagContent) as AppCompatTextView?)?.text = warningMessage
				}

				// Show warning tag view
				findViewCached(R.id.layoutWarningTag)?.show()
				isActivityPaused = true
				// Only set position on HBO, other partner still using old mechanic
				val isHBO = drmServiceName == "hbo" || packages?.firstOrNull()?.textId == "hbo"
				// HBO titles with a player logo place the tag from warningLocation, scaled from
				// the 1,280 by 720 reference to the logo's on-screen rect.
				if (isHBO && (playerLogo?.length ?: 0) > 0) {
					val rootRect = Rect()
					(findViewCached(R.id.imgLogo) as ImageView?)?.getGlobalVisibleRect(
						rootRect
					)

					// For example, a logo rect 640 px wide gives wRate 0.5, so an x of 100 becomes
					// 50 px plus the rect's left edge.
					val wRate =
						(rootRect.right - rootRect.left).toFloat() / warningLocationWidth // warningLocation width
					val hRate =
						(rootRect.bottom - rootRect.top).toFloat() / warningLocationHeight // warningLocation height

					val layoutWarningTagParams = findViewCached(R.id.layoutWarningTag)
						?.layoutParams as? ConstraintLayout.LayoutParams
					layoutWarningTagParams?.let {
						findViewCached(R.id.layoutWarningTag)?.let { layoutWarningTag ->
							val params =
								layoutWarningTag.layoutParams as ConstraintLayout.LayoutParams
							// The y offset gets an extra 12 px on top of the scaled value and the
							// rect's top.
							params.setMargins(
								((warningLocation
									?.x ?: 0) * wRate).toInt() + rootRect.left,
								((warningLocation?.y
									?: 0) * hRate).toInt() + rootRect.top + 12,
								0,
								0
							)
							layoutWarningTag.layoutParams = params
						}
					}
				} else {
					(findViewCached(R.id.layoutWarningTag)?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
						findViewCached(R.id.layoutWarningTag)?.let { layoutWarningTag ->
							val params =
								layoutWarningTag.layoutParams as ConstraintLayout.LayoutParams
							// Other titles place the tag with a flat 16 dp start margin.
							params.setMargins(
								NavigationUtils.dpToPx(16f, layoutWarningTag.context).toInt(),
								0,
								0,
								0
							)
							layoutWarningTag.layoutParams = params
						}
					}
				}

				clConversationParams.apply {
					topToBottom = R.id.layoutWarningTag
					setMargins(
						NavigationUtils.dpToPx(16f, clConversation.context).toInt(),
						NavigationUtils.dpToPx(8f, clConversation.context).toInt(),
						0,
						0
					)
				}
			}
		} else {
			// Hide warning tag view
			findViewCached(R.id.layoutWarningTag)?.hide()

			with(clConversationParams) {
				topToBottom = R.id.top_controller_container
				setMargins(NavigationUtils.dpToPx(16f, clConversation.context).toInt(), 0, 0, 0)
			}
		}
		// The conversation params are written back on every path, so either anchor takes effect.
		clConversation.layoutParams = clConversationParams
	}

	// Both playable states only redraw the controls. A trial also makes the play button pause. An
	// unplayable title hides the controls and disables the controller.
	fun handlePlaybackState(state: PlayableState) {
		when (state) {
			PlayableState.PLAYABLE_NORMAL -> updateControlsVisibility()
			PlayableState.PLAYABLE_FULLSCREEN -> updateControlsVisibility()
			PlayableState.PLAYABLE_TRIAL -> {
				(findViewCached(R.id.exo_play) as ImageButton?)?.setOnClickListener {
					(findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.pause()
				}
				updateControlsVisibility()
			}

			PlayableState.UNPLAYABLE -> {
				(findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.visibility = View.INVISIBLE
				(findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.visibility = View.INVISIBLE
				(findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.INVISIBLE
				(findViewCached(R.id.ibSubtitle) as TextView?)?.hide()
				(findViewCached(R.id.ibReport) as AppCompatButton?)?.hide()
				(findViewCached(R.id.exo_progress) as PreviewTimeBar?)?.hide()
				(findViewCached(R.id.playerView) as CustomExoPlayerView?)?.useController = false
				(findViewCached(R.id.exo_play) as ImageButton?)?.runWhenMeasured {
					// When the play button is laid out, a title with details and error code 206
					// resumes playback.
					when (viewModel.playerDetailsLiveData.value != null && viewModel.playableDataLiveData.value?.errorCode == 206) {
						true -> {
							resumePlayback()
						}
						false -> {}
					}
				}
			}

			else -> {}
		}
	}

	// Dismisses both panels and clears isAutoPlay, so resumePlayback works again.
	fun dismissDialogs() {
		rightPanelFragment?.dismiss()
		bottomPanelFragment?.dismiss()
		isAutoPlay = false
	}

	// Hiding clears each overlay's animation and marks its IndicatorTag as not animating. Showing
	// only sets VISIBLE.
	fun setIndicatorsVisible(visible: Boolean) {
		for (rootView in overlayViews) {
			if (!visible) {
				val indicatorTag = rootView.tag as? IndicatorTag
				rootView.clearAnimation()
				if (indicatorTag != null) {
					indicatorTag.isAnimating = false
				}
			}
			rootView.visibility = if (visible) View.VISIBLE else View.GONE
		}
	}

	// Scrubbing pauses the player.
	override fun onScrubStart(previewBar: PreviewBar?) {
		pausePlayback()
	}

	override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
	}

	override fun onScrubStop(previewBar: PreviewBar?) {
        // While isAutoPlayPending, the preview is hidden and the banner returns to 0.
        if (isAutoPlayPending) {
            (findViewCached(R.id.exo_progress) as PreviewTimeBar?)?.let { it.previewDelegate.hide() }
            (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.translationY = 0f
        }
		// A seek to the bar's progress happens only when the time bar reports it is not scrubbing.
		if ((findViewCached(R.id.exo_progress) as PreviewTimeBar?)?.isScrubbing == false) {
			seekTo((previewBar?.progress ?: 0).toLong())
		}

		// Trials and limited previews arm dvrPaused for the access check.
		if (viewModel.isDetailsDurationSet()
				|| viewModel.isPreviewLimited()
		) {
			dvrPaused = true
		}

		// Playback resumes unless the gesture coach shows. The controller is hidden and the pause
		// button shows while playing.
		if ((findViewCached(R.id.gesture_layout) as RelativeLayout?)?.visibility != View.VISIBLE) resumePlayback()
		else pausePlayback()

		(findViewCached(R.id.playerView) as CustomExoPlayerView?)!!.hideController()
		if (playerProps.isPlaying) (findViewCached(R.id.exo_pause) as ImageButton?)?.show()

		updateControlsVisibility()
	}

	// Converts dp to whole pixels with the fragment's context, so it must not run while the
	// fragment is detached.
	@JvmName("floatDpToPx")
	fun Float.dpToPx(): Int {
		return NavigationUtils.dpToPx(this, requireContext()).toInt()
	}

	fun dpToPx(dp: Float): Int = dp.dpToPx()

	/**
	 * Cập nhật trạng thái hiển thị/ẩn của player
	 */
	fun onControllerVisibilityChanged(visibility: Int) {
		// The outro depends on controller visibility through isSeekBarOut, so it is checked again
		// first.
		checkOuttro()
		updateIntroMargins()
		// Set margin bottom for talriLinBar
		(findViewCached(R.id.clTalriLinBar) as LinearLayoutCompat?)?.let { video_indexing_bar ->
			if (isLandscape()) {
				// In landscape, the indexing bar sits 77 dp up while the controller shows and at 0
				// when it hides.
				val newBottomMargin = NavigationUtils.dpToPx(77f, requireContext()).toInt()
				(video_indexing_bar.layoutParams as? ConstraintLayout.LayoutParams)?.let {
					it.bottomMargin = if (visibility != View.VISIBLE) 0 else newBottomMargin
					video_indexing_bar.layoutParams = it
				}
			}
		}

		// Handle controls visibility
		when (visibility) {
			View.VISIBLE -> {

				(findViewCached(R.id.tag_live) as AppCompatTextView?)?.hide()
				// A preference can hide the intro message while the controller is up.
				if (preferenceStorage.hideIntroWithController()) {
					(findViewCached(R.id.intro_layout) as RelativeLayout?)?.hide()
				}

				// Portrait shows the title and bottom controls only when the controller is locked.
				// Landscape shows actions, title and bottom controls unless an ad plays.
				if (!isLandscape() && isControllerLocked) {
					val list: Array<View?> = arrayOf(
						(findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?),
						(findViewCached(R.id.bottom_controller_container) as ConstraintLayout?)
					)
					setViewsVisibility(
						list,
						true
					)
				} else if (isLandscape()) {
					val list: Array<View?> = arrayOf(
						(findViewCached(R.id.player_action) as LinearLayout?),
						(findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?),
						(findViewCached(R.id.bottom_controller_container) as ConstraintLayout?)
					)
					setViewsVisibility(
						list,
						!isAdPlaying
					)
				}

				if (!isAdPlaying) {
					(findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.show()

					if (!isLandscape()) {
						val adCreativeTextView =
							(findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)
						// While the controller shows in portrait, the banner is raised 12 dp.
						// Hiding puts it back at 0.
						adCreativeTextView?.translationY = 12f.dpToPx() * -1f
					}

					// The play and skip buttons follow isLivePlaybackPending, and a premiere keeps
					// skip forward hidden.
					if (isLivePlaybackPending()) {
						(findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.VISIBLE
						(findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.show()
						if (!isPremiere) (findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.show()
					}
				}

				// Profile B portrait, playing, shows the settings tooltip while its count is below
				// 2. For example, count 0 shows it and stores 1; 2 just stores 2. isActive keeps
				// this to once per fragment.
				if (isActive) {
					val player = (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player
					if (player?.isPlaying == true) {
						if (isProfileB() && !isLandscape()) {
							isActive = false
							val preferences = preferenceStorage
							var tooltipCount = 2
							if (preferenceStorage.numberOfTimeShowTooltipSettingGroupB < 2) {
								(findViewCached(R.id.clTooltip) as ConstraintLayout?)?.show()
								tooltipCount = preferenceStorage.numberOfTimeShowTooltipSettingGroupB + 1
							}
							preferences.numberOfTimeShowTooltipSettingGroupB = tooltipCount
						}
					}
				}
			}

			else -> {
				// Hiding the controller also hides the tooltip, the top controls, and the play and
				// skip buttons.
				hideTooltip()

				(findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.hide()

				if (!isLandscape()) {
					val adCreativeTextView =
						(findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)
					adCreativeTextView?.translationY = 0f
				}

				(findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.visibility = View.INVISIBLE
				(findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.visibility = View.INVISIBLE
				(findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.INVISIBLE
			}
		}
	}

	// Sends the completion events and closes the progress span only if tracking is on. The
	// played-time counter and the progress timer are reset either way.
	fun trackFinalWatchSession() {
		if (progressLogger.isTracking()) {
			val event2 = EventProperties().apply {
				this.eventName = "video completed"
				this.params.putAll(FlagStore.params)
				this.params["is_auto_play"] = true
				this.params["has_ads"] = viewModel.hasPlayableSources()
				this.params["video_length"] = playerProps.duration
				this.params["total_played_duration"] = totalPlayedDuration.get()

				val details = viewModel.detailsLiveData.value
				if (details != null) {
					val videoPlayType = when {
						viewModel.isDetailsDurationSet() -> "svod_trial"
						details.isVip == 1 -> "svod"
						else -> "avod"
					}
					this.params["video_play_type"] = videoPlayType
				}
			}
			AnalyticsManager.trackEvent(event2)
			firebaseAnalyticHelper.trackEvent(
				EventProperties().apply {
					eventName = "finish_video"
					params.putAll(FlagStore.params)
				}
			)

			progressLogger.addLog(
				LogContentProgress(
					duration = TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
					progress = (TimeUnit.MILLISECONDS.toSeconds(playerProps.position)),
					action = PlayerAction.STOP,
					timestamp = System.currentTimeMillis() / 1000 // to seconds
				)
			)

			progressLogger.reset()

		}
		totalPlayedDuration.set(0)
		cancelProgressTimer()

	}

    @Inject
    lateinit var facebookAnalyticHelper: AnalyticsEventTracker

    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

    lateinit var cacheKey: String

    lateinit var resultListener: (Bundle) -> Unit

    // Landscape gives the credits 132 dp and the outro 150 dp. Portrait lets both fill their
    // constraints and caps the outro text at half the screen minus 40 dp. For example, 1,080 px at
    // density 3 gives (1,080 - 120) / 2 = 480.
    fun adjustOverlayLayouts() {
        val tvCredits = (findViewCached(R.id.tv_credits) as TextView?)
        tvCredits?.also {
            val layoutParams = it.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                val creditsWidth =
                    if (isLandscape()) NavigationUtils.dpToPx(132f, it.context).toInt()
                    else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                width = creditsWidth
                it.layoutParams = this
            }
        }

        val clOutro = (findViewCached(R.id.layout_outro) as MotionLayout?)
        clOutro?.let { outro ->
            val lParamsClOuttro = outro.layoutParams as? ConstraintLayout.LayoutParams
            lParamsClOuttro?.also {
                val widthClOuttro =
                    if (isLandscape()) NavigationUtils.dpToPx(150f, outro.context).toInt()
                    else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                it.width = widthClOuttro

                val widthTvOutroMax = resources.displayMetrics.widthPixels
                val widthTvOutro = if (isLandscape()) {
                    widthClOuttro
                } else {
                    // Without a screen width, the outro text is capped at 168 dp.
                    if (widthTvOutroMax > 0) {
                        ((widthTvOutroMax - NavigationUtils.dpToPx(40f, outro.context)) / 2).toInt()
                    } else {
                        NavigationUtils.dpToPx(168f, outro.context).toInt()
                    }
                }
                // The new params and max width are applied after the current layout pass.
                outro.post {
                    outro.layoutParams = it
                    (findViewCached(R.id.tvOuttro) as TextView?)?.maxWidth = widthTvOutro
                }
            }
        }

        val tvOutro = (findViewCached(R.id.tvOuttro) as TextView?)
        tvOutro?.apply {
            post { requestLayout() }
        }
    }

    // Any pending end timer and autoplay timer are stopped before the base changes playback.
    override fun setPlaying(isPlaying: Boolean) {
        disposeProgressTimer()
        cancelAutoPlayTimer()
        super.setPlaying(isPlaying)
    }

    // True when the current user is listed in the remote config's player debug accounts.
    override fun isAdsEnabled(): Boolean {
            val userId = preferenceStorage.userId
            val debugAccountsJSON = remoteConfigsProvider.getString("enable_player_debug_accounts")
            // An empty config gives false, and so does malformed JSON, which the catch absorbs.
            // For example, ["u1","u2"] with user id "u2" gives true.
            return debugAccountsJSON.isNotEmpty() && try {
                val gson = Gson()
                val type = object : TypeToken<List<String?>?>() {}.type
                val debugAccounts: List<String?> = gson.fromJson(debugAccountsJSON, type)
                debugAccounts.contains(userId)
            } catch (_: Exception) {
                false
            }
        }

    // Sends progress_video once per key: the FlagStore flag is set right after.
    fun trackProgressCompletion(trackKey: String, completionValue: String) {
        if (!FlagStore.isFlagSet(trackKey)) {
            firebaseAnalyticHelper.trackEvent(
                EventProperties().apply {
                    eventName = "progress_video"
                    params.putAll(FlagStore.params)
                    params["completion"] = completionValue
                }
            )
            FlagStore.setFlag(trackKey, true)
        }
    }

    // Only a visible intro button is moved. It sits 92 dp up in landscape, or 46 dp in portrait,
    // while the controller shows outside ads, and 16 dp otherwise.
    fun updateIntroMargins() {
        val tvIntro = (findViewCached(R.id.tvIntro) as TextView?)
        tvIntro?.let { textView ->
            if (textView.isVisible) {
                val layoutParams = textView.layoutParams as? FrameLayout.LayoutParams
                val playerView = (findViewCached(R.id.playerView) as CustomExoPlayerView?)

                if (playerView?.isControllerVisible == true && !isAdPlaying) {
                    val bottomDpMask = if (isLandscape()) 92f else 46f
                    layoutParams?.setMargins(
                        0,
                        0,
                        NavigationUtils.dpToPx(16f, requireContext()).toInt(),
                        NavigationUtils.dpToPx(bottomDpMask, requireContext()).toInt()
                    )
                } else {
                    layoutParams?.setMargins(
                        0,
                        0,
                        NavigationUtils.dpToPx(16f, requireContext()).toInt(),
                        NavigationUtils.dpToPx(16f, requireContext()).toInt()
                    )
                }

                textView.layoutParams = layoutParams
            }
        }
    }

    // false uses GONE, so hidden views give up their space. Null entries are skipped.
    fun setViewsVisibility(views: Array<View?>, isVisible: Boolean) {
        views.forEach {
            it?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    // Trial seconds divided by 60, rounded down. For example, 150 gives 2, and 0 or less gives 0.
    fun getContentDurationMinutes(): Long {
        return (viewModel.detailsLiveData.value?.trialDuration ?: 0L).takeIf { it > 0 }?.div(60)
            ?: 0L
    }

    fun launchSeek(completeAutoPlay: Boolean, position: Long = 0L) {
        // Shows (or hides) the indexing-bar tooltip after [position] ms.
        lifecycleScope.launch(Dispatchers.Main) {
            TooltipIndicatorDelay(this, position, this@VideoPlayerVodFragment, completeAutoPlay)
        }
    }

    override fun isReady(): Boolean {
            // The !! throws if frRight is not in the layout. A host that is not DorviVioActivity
            // gives null, which is not false, so isReady is false.
            val layoutBand = (findViewCached(R.id.frRight) as FrameLayout?)!!
            return (!layoutBand.isVisible && !isLiveStream && !isAdPlaying) &&
                    (activity as? DorviVioActivity)?.isCastPlaying == false
        }

    // Draws the volume gesture: mute icon at 0, low icon below half of maxVolume (comparing
    // currentPosition / 100), full icon otherwise. The bar fraction is currentPosition / (duration
    // × 100); for example, 750 with duration 15 and a 300 px bar gives 150 px.
    override fun setResolution(currentPosition: Int, duration: Int) {
        val layoutBrands = (findViewCached(R.id.frRight) as FrameLayout?)!!
        if (!layoutBrands.isVisible && !isLiveStream && !isAdPlaying) {
            when {
                currentPosition == 0 -> {
                    (findViewCached(R.id.im_gesture_status) as AppCompatImageView?)?.setImageResource(
                        R.drawable.ic_gesture_mute
                    )
                }

                currentPosition / 100 < maxVolume / 2 -> {
                    (findViewCached(R.id.im_gesture_status) as AppCompatImageView?)?.setImageResource(
                        R.drawable.ic_gesture_volumn_low
                    )
                }

                else -> {
                    (findViewCached(R.id.im_gesture_status) as AppCompatImageView?)?.setImageResource(
                        R.drawable.ic_gesture_volumn
                    )
                }
            }

            val paramCurrent = findViewCached(R.id.current_progress)?.layoutParams
            val totalWidth = (findViewCached(R.id.total_progress) as FrameLayout?)?.layoutParams?.width
                ?: 0
            val width = ((currentPosition / (duration * 100).toDouble()) * totalWidth).toInt()
            paramCurrent?.width = width
            findViewCached(R.id.current_progress)?.layoutParams = paramCurrent

            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
            (findViewCached(R.id.layout_vertical_gesture) as LinearLayout?)?.show()
        }
    }

    // Called as an ad finishes preparing. It continues or ends a series of repeated ads,
    // re-applies the selected speed, reports the content start after autoplay, sends the
    // ad-completed event and offers a payment banner.
    override fun onAdPrepared(
        currentPage: CharSequence,
        adUriTag: String,
        adsModel: AdsModel,
        adProgressDuration: Int,
        adEvent: AdEvent?
    ) {
        cancelAutoPlayTimer()
        // A series continues while retryCount is past 0 and below the ad count, and there is more
        // than one ad. The next ad is requested with a fresh listener.
        if (retryCount > 0 && retryCount < adsModel.count && adsModel.count > 1) {
            (findViewCached(R.id.tvAdRepeat) as TextView?)?.hide()
            (findViewCached(R.id.tvAdRepeat) as TextView?)?.text = ""
            Log.d("MultipleAds", "============= CONTINUE =============")
            cancelAutoPlayTimer()
            imaAdsLoader?.release()
            adPlaybackHelper?.initAttributes()
            requestAds(
                adsModel,
                currentPage,
                adProgressDuration,
                createAdEventListener(currentPage, adsModel, adProgressDuration)
            )
            Log.d("MultipleAds", "Ad Count ${retryCount + 1}")
            releaseAdsLoader(imaAdsLoader)
        } else if (retryCount == adsModel.count) {
            // When all ads of the series are done, the counter resets and playback moves to a cast
            // device if one is connected.
            retryCount = 0
            (findViewCached(R.id.tvAdRepeat) as TextView?)?.hide()
            (findViewCached(R.id.tvAdRepeat) as TextView?)?.text = ""
            Log.d("MultipleAds", "============= STOP =============")
            startCastPlayback()
        }

        // All video-control overlays are dropped from the ad display container.
        getAdsLoader()?.let {
            it.adDisplayContainer?.unregisterAllVideoControlsOverlays()
        }

        // The selected speed is applied with pitch 1.
        viewModel.speedsLiveData.value?.firstOrNull {
            it.selected
        }?.let {
            val playbackParameters = PlaybackParameters(
                it.value,
                1f
            )

            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.setPlaybackParameters(
                playbackParameters
            )
        }

        // The base's autoPlay flag is consumed here once, when playback is not paused.
        if (autoPlay && !isPlaybackPaused()) {
            autoPlay = false
            trackVideoStarted()
            if (isProfileB() && !isLandscape()) {
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.showController()
            }
        }
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "video ad completed"
                params.putAll(TrackingSession.params)
                params["current_page"] = currentPage
                params["content_id"] = viewModel.playerDetailsLiveData.value?.id
                params["content_name"] = viewModel.getContentTitle(
                    isProfileB = isProfileB(),
                    isLandscape = isLandscape()
                )
                params["ad_duration"] = adEvent?.ad?.duration
                params["ad_link"] = adUriTag
                params["played_duration"] = adEvent?.ad?.duration
                params["is_skipped"] = true
            }
        )

        // A trial gets the trial banner; anything else gets the remove-ads banner.
        if (viewModel.isDetailsDurationSet()) {
            showPaymentConversion(PackageFeature.SVOD_TRIAL)
        } else {
            showPaymentConversion(PackageFeature.REMOVE_ADS)
        }
    }

    // Shows or hides the video indexing bar and the shopping widget for the current playback position.
    fun updateIndexingBar(isForceShow: Boolean = false) {
        // Only the first indexed item decides the shopping range.
        val item: IndexingVideoItem? = viewModel.getTalriLinItems().firstOrNull()
        val millis = 1000.0
        val startMs = (item?.startAt ?: 0.0) * millis
        val endMs = (item?.endAt ?: 0.0) * millis
        // The range uses seconds turned into ms, and is empty when start equals end. For example,
        // 12.5 to 30.0 covers 12,500 through 30,000 ms until the first-time flag is set.
        val isInShoppingRange = startMs != endMs &&
                playerProps.position >= startMs.toLong() &&
                playerProps.position <= endMs.toLong() &&
                !viewModel.indexingBarTag.isVisibleShoppingWidgetFirstTime
        // A visible, unclosed bar past a positive start marks the shopping widget as shown for the
        // first time.
        if (viewModel.indexingBarTag.isVisible && !viewModel.indexingBarTag.isWidgetClosed) {
            val startPosition = startMs.toLong()
            if (startPosition > 0L && playerProps.position > startPosition) {
                viewModel.indexingBarTag.isVisibleShoppingWidgetFirstTime = true
            }
        }
        // A visible shopping widget slides in with its indicator. When the widget is neither shown
        // nor closed, the container is hidden.
        if (viewModel.indexingBarTag.isVisibleShoppingWidget) {
            updateBackgrounds(
                context,
                (findViewCached(R.id.mlBrandItem) as MotionLayout?)?.currentState == R.id.start
            )
            (findViewCached(R.id.clOptionalWidget) as ConstraintLayout?)?.show()
            (findViewCached(R.id.flWidgetIndicator) as FrameLayout?)?.slideIn(300L, ToggleControlsAction(this))
            (findViewCached(R.id.vBgShoppingWidget) as ConstraintLayout?)?.slideIn(
                300L,
                LottieShoppingAnimator(isInShoppingRange, this)
            )
        } else if (!viewModel.indexingBarTag.isWidgetClosed) {
            (findViewCached(R.id.clOptionalWidget) as ConstraintLayout?)?.hide()
        }

        (findViewCached(R.id.ivWidgetIndicator) as AppCompatImageView?)?.isSelected =
            viewModel.indexingBarTag.isEnableIndicatorWidget

        // Another content or episode, or a bar not yet shown, resets the tag and removes the old
        // overlays.
        val isSameContent = viewModel.contentId == viewModel.indexingBarTag.contentId &&
                viewModel.episodeId == viewModel.indexingBarTag.episodeId &&
                viewModel.indexingBarTag.isVisible
        if (!isSameContent) {
            removeOverlayViews()
            val tag = TalriLinBarTag()
            tag.contentId = viewModel.contentId
            tag.episodeId = viewModel.episodeId
            viewModel.indexingBarTag = tag
        }

        // && binds tighter than ||, so this reads (!isForceShow && !isSameContent &&
        // !viewModel.isTalriLinEnabled()) || isAdPlaying. During an ad the bar always fades out and
        // launchSeek(false) runs after the fade. Otherwise, when the bar is not wanted, nothing
        // changes.
        if (!isForceShow && !isSameContent && !viewModel.isTalriLinEnabled() || isAdPlaying) {
            if (isAdPlaying) {
                findViewCached(R.id.layoutTalriLinBar)?.fadeOutIfVisible(500L) {
                    launchSeek(false)
                }
            }
        } else {
            // Fading the bar in marks the tag visible. With indexing enabled, the first-time flag
            // is set too.
            findViewCached(R.id.layoutTalriLinBar)?.fadeInIfHidden {
                viewModel.indexingBarTag.isVisible = true
            }
            if (viewModel.isTalriLinEnabled()) {
                viewModel.indexingBarTag.isVisibleShoppingWidgetFirstTime = true
            }
        }

        (findViewCached(R.id.ivWidgetIndicator) as AppCompatImageView?)?.let {
            // Indicators show only while the indicator button is selected and no ad plays.
            setIndicatorsVisible(it.isSelected && !isAdPlaying)
        }
    }

    //ui
    var viewCache5: MutableMap<Int, View> = mutableMapOf()

    var contentId2: String = ""

    // Collects the IndicatorTags stored as tags on the overlay views. Views with other tags are
    // skipped.
    fun getIndicatorTags(): ArrayList<IndicatorTag> {
        val list = ArrayList<IndicatorTag>()
        for (v in overlayViews) {
            val tag = v.tag
            if (tag is IndicatorTag) {
                list.add(tag)
            }
        }
        return list
    }


    /** The link play that passed the status checks becomes the playing title's data. */
    fun bindPlayableData(data: PlayableData) {
        viewModel.playableLiveData.value = data
    }

    /** Titles other than HBO's get their warning tag set up once their details arrive. */
    fun setupNonHboContent() {
        updateWarningTag()
    }

    /** Sets the visibility (View.VISIBLE / View.INVISIBLE) of the center and bottom controls, as the lock button asks. */
    fun setControlsVisibility(visibility: Int) {
        findViewCached(R.id.center_controller_container)?.visibility = visibility
        findViewCached(R.id.bottom_controller_container)?.visibility = visibility
    }

    /** Shows the AI recommendation message of the intro and moves focus to it. */
    fun showAIMessage() {
        if (isProfileB()) return
        view?.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.requestFocus()
    }

    // The view model's results, handed to the player's observer of each kind.
    fun onDetailContentLoaded(details: Details?) = VideoPlayerVodObserver(this, 10).onChanged(details)

    // Both this and handleUiEvent pass events to observer kind 2. A null event is dropped.
    fun showPlayerError(event: EventProperties?) {
        event?.let { VideoPlayerVodObserver(this, 2).onChanged(it) }
    }

    // Hands the play URL to observer kind 11.
    fun startPlayer(playUrl: String?) = VideoPlayerVodObserver(this, 11).onChanged(playUrl)

    fun onStreamInfoLoaded(data: PlayableData?) {
        // Playback starts at the saved position of the watch history (progress, seconds; player/load_start seeks there).
        data?.let { viewModel.playbackPositionMs = (it.progress ?: 0L) * 1000 }
        VideoPlayerVodObserver(this, 12).onChanged(data)
    }

    fun onSubtitlesLoaded(subtitles: List<Subtitle>?) = VideoPlayerVodObserver(this, 13).onChanged(subtitles)

    fun handleUiEvent(event: EventProperties?) {
        event?.let { VideoPlayerVodObserver(this, 2).onChanged(it) }
    }

    /** Without an episode after the current one, the next-episode button stays hidden. */
    fun onEpisodesLoaded(episodes: List<Item>?) {
        // Only a loaded list without a following episode hides the icon; a null list leaves it as
        // is.
        if (episodes != null && viewModel.getNextEpisode() == null) {
            findViewCached(R.id.ivFullScreenNextEpisode)?.hide()
        }
    }

    /** The intro's title text is shown as the player's title. */
    fun onIntroStateChanged(title: String?) {
        title?.let { (findViewCached(R.id.tvPlayerTitle) as TextView?)?.text = it }
    }

    /** The title's TVOD billing arrived: the remaining rental time is shown. */
    fun onTvodStatusChanged(billing: TVODBilling?) {
        // Billing arriving shows the remaining rental time.
        if (billing != null) updateTvodRemainTime(0)
    }

    // Sets the mid-roll cue markers once per media. It uses the playable data's timecodes, or else
    // makes cues at each interval already played.
    fun applyAdCues(adNetwork: AdsModel?) {
        // Anything other than a mid ad, or cues already set, returns at once.
        if (adNetwork?.adsType != "mid" || canResumePlayback) return

        val playable = viewModel.playableDataLiveData.value
        val tsAds = playable?.timecodeAds


        /**
         * ------------------------------------------------------
         * CASE 1 : dùng danh sách timecode có sẵn
         * ------------------------------------------------------
         */
        if (!tsAds.isNullOrEmpty()) {

            if (tsAds.isNotEmpty()) {
                adCuePositions.clear()
                adCuePlayed.clear()

                tsAds.forEach { ads ->
                    if (ads.adsType == "mid") {
                        // Cue seconds become ms. For example, 600 s becomes 600,000. Only "mid"
                        // timecodes are kept.
                        adCuePositions.add(ads.secondsStartAds.toLong() * 1000L)
                        adCuePlayed.add(false)
                    }
                }

                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(adCuePositions.toLongArray(),
                    adCuePlayed.toBooleanArray())
            }
        }
        /**
         * ------------------------------------------------------
         * CASE 2 : tự sinh theo interval
         * ------------------------------------------------------
         */
        else {
            val interval = adNetwork.adsInterval ?: 0
            val playbackElapsed = playerProps.position

            if (interval > 0 && playbackElapsed > 0L) {
                // Interval minutes become ms. For example, 15 min and position 2,400,000 give
                // 900,000 ms and 2 passed cues, at 900,000 and 1,800,000.
                val intervalMs = interval * 60L * 1000L

                val passedAdCount = (playbackElapsed / intervalMs).toInt()

                if (passedAdCount > 0) {
                    adCuePositions.clear()
                    adCuePlayed.clear()

                    for (i in 1..passedAdCount) {
                        val pos = i * intervalMs
                        // A cue exactly at the current position is skipped.
                        if (pos != playerProps.position) {
                            adCuePositions.add(pos)
                            adCuePlayed.add(false)
                        }
                    }


                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(adCuePositions.toLongArray(),
                        adCuePlayed.toBooleanArray())
                }
            }
        }

        // Once set, later loads keep the existing cues.
        canResumePlayback = true
    }

    // Records the previous orientation in castConfig, sets the new one from the configuration and
    // reports it. Profile B then rebuilds the whole layout.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        castConfig = orientation4
        val new: Orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isProfileB()) hideTooltip()
            Orientation.LANDSCAPE
        } else {
            // Profile B hides the tooltip on turning landscape and closes the right panel on
            // turning portrait.
            if (isProfileB()) removeChildFragment()
            Orientation.PORTRAIT
        }
        orientation4 = new
        onOrientationChanged(new == Orientation.LANDSCAPE)

        if (isProfileB()) {
            // An open thank-you dialog is dismissed and shown again so it fits the new layout.
            dialog?.run {
                dismiss()
                dialog = null
                showReportThankYouDialog()
            }

            setupPlayerLayout()
            applyLayoutForMode()

            (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility =
                if ((findViewCached(R.id.playerView) as CustomExoPlayerView?)?.isControllerVisible == true) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
        }
        // The overlay sizes are redone for every user.
        adjustOverlayLayouts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The formatter writes into this builder with the default locale, for DVR times.
        this.timeBuilder = StringBuilder()
        this.timeFormatter = Formatter(this.timeBuilder, Locale.getDefault())
        this.thumbnailLoader = ThumbnailBitmapCache()
        this.isActive = true

        // The analytics helper is created before any player event can reach it.
        adPlaybackHelper = PlayerAnalyticsListener(context, eventsEmitter)

        viewModel.clearLastWatched()
        (activity as? DorviVioActivity)?.let {
            // An already-running cast locks landscape and restores the qnet session from the
            // cast's customData. An empty string parses to null in Gson, so nothing is applied;
            // errors are ignored.
            if (it.isCastPlaying()) {
                orientationManager?.lockLandscape()
                try {
                    val mediaInfo = it.getCastMediaInfo()
                    val json = mediaInfo?.customData?.getString("qnet") ?: ""
                    Gson().fromJson(json, QnetCast::class.java)?.let { cast ->
                        viewModel.isReleasing = true
                        viewModel.applyQnetCast(cast.session, cast.token)
                    }
                } catch (ex: Exception) {
                }
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        progressTimer?.cancel()
    }

    // Cancels timers, removes the focus listener, frees thumbnails, resets counters and releases
    // ads before the base tears down the view.
    override fun onDestroyView() {
        progressTimer?.cancel()
        isControllerLocked = false
        // The focus listener added in onViewCreated is removed, so it cannot fire against a gone
        // view.
        view?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        thumbnailLoader?.run {
            lruCache.clearMemory()
            bitmaps.clear()
        }
        totalPlayedDuration.set(0)
        nextEpisodeTimer?.onDestroy()
        nextEpisodeTimer = null
        viewModel.currentSource = ""
        retryCount = 0
        cancelAutoPlayTimer()
        releaseAds()
        viewModel.cancelTimer()
        viewModel.clearLastWatched()
        super.onDestroyView()
        // viewCache5 is cleared after the base has finished.
        viewCache5.clear()
    }

    // Pausing stops progress tracking; onResume starts it again.
    override fun onPause() {
        super.onPause()
        progressLogger.stopTracking()
    }

    override fun onResume() {
        super.onResume()
        // Ad views are hidden on return. Without a cast connection, the saved volume comes back
        // and the casting layout hides.
        hideAdViews()

        (activity as? DorviVioActivity)?.let {
            if (!it.isCastConnected()) {
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.volume = playbackSpeed
                setCastingVisible(false)
            }
        }

        if (isLandscape()) {
            orientationManager?.lockLandscape()
        }

        // Non-season details reset the tracking session with the content params, then send
        // open_content.
        viewModel.detailsLiveData.value?.let { details ->
            // event track
            if (details.type != 3) {
                EventProperties().let { properties ->
                    properties.params["content_id"] = details.id
                    properties.params["content_title"] = details.title
                    properties.params["content_type"] = when (details.type) {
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
                    properties.params["video_play_type"] = if (details.isVip == 1) "svod" else "avod"
                    properties.params["video_season_name"] = details.showName
                    TrackingSession.resetSession(properties.params)
                }

                EventProperties().let { properties ->
                    properties.params["content_title"] = putDetailParams(properties.params, "screen_name", "video_details", details, "content_id")
                    properties.params["content_type"] = when (details.type) {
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
                    // Sent as "open_content", as the title screen sends it.
                    properties.eventName = "open_content"
                    firebaseAnalyticHelper.trackEvent(properties)
                }
            }
        }

        viewModel.playerDetailsLiveData.value?.let { details ->
            if (details.type == 4) {


                // An episode's player logo is loaded once. contentId2 keeps the logo URL, so later
                // resumes skip the load.
                if (details.playerLogo.isNotEmpty() && contentId2.isEmpty()) {
                    contentId2 = details.playerLogo
                    (findViewCached(R.id.imgLogo) as ImageView?)?.let {
                        Glide.with(it.context).load(contentId2).into(ArtworkTarget(this, it))
                    }

                }

                EventProperties().let { properties ->
                    properties.params["content_id"] = details.id
                    properties.params["content_title"] = details.title
                    properties.params["content_type"] = when (details.type) {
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
                    properties.params["video_play_type"] = if (details.isVip == 1) "svod" else "avod"
                    properties.params["video_season_name"] = viewModel.detailsLiveData.value?.showName
                    TrackingSession.resetSession(properties.params)
                }

                EventProperties().let { properties ->
                    properties.params["content_title"] = putDetailParams(properties.params, "screen_name", "video_details", details, "content_id")
                    properties.params["content_type"] = when (details.type) {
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
                    // Sent as "open_content", as the title screen sends it.
                    properties.eventName = "open_content"
                    firebaseAnalyticHelper.trackEvent(properties)
                }
            }
        }

        // Tracking restarts and the player counts as visible.
        progressLogger.startTracking()
        isPlayerVisible = true

        if (!isProfileB()) {
            requireActivity().enableImmersiveMode()
            requireActivity().setFullscreen()
        }
        // Back from payment with an active subscription, playback resets once.
        if (isFromPayment && preferenceStorage.hasActiveSubscription()) {
            isFromPayment = false
            resetPlaybackState()
        }

        updateBackButtonVisibility()
        activity?.let {
            // The background playback service is stopped while the player is in front.
            it.stopService(Intent(it.baseContext, VideoPlaybackService::class.java))
        }


        val sessionPlayResp: BaseResp<SessionPlayResp?>? = viewModel.sessionPlayLiveData.value
        val s = sessionPlayResp?.result
        val expiryTime = if (sessionPlayResp == null || s == null) 0 else s.expiryAt

        // Refreshes the play session once more time has passed since the last report than expiryAt
        // × 100 ms. For example, expiryAt 600 gives 60,000 ms.
        if (viewModel.lastReportTime > 0 && (System.currentTimeMillis() - viewModel.lastReportTime) >= (expiryTime * 100)) {
            viewModel.lastReportTime = 0

            viewModel.clearLastWatched()
            // Without playable data, this return also skips resuming the cast below.
            requestPlaySession(viewModel.playableDataLiveData.value ?: return)
        }

        (activity as? DorviVioActivity)?.let {
            if (it.isCastPlaying()) {
                // A cast that was playing resumes.
                it.playCast()
            }
        }


    }

    // Sends the completion event if anything was played. Profile B sends it only when the
    // orientation before the last change was not landscape. Intro details refresh for non-DVR
    // URLs, and the final watch session closes last.
    override fun onStop() {
        if (!isProfileB()) {
            if (totalPlayedDuration.get() > 0) {
                trackVideoCompleted()
            }
        } else if (castConfig != Orientation.LANDSCAPE) {

            if (totalPlayedDuration.get() > 0) {
                trackVideoCompleted()
            }
        }
        super.onStop()
        if (!containsDvr(viewModel.playUrlLiveData.value)) {
            refreshIntro()

        }
        trackFinalWatchSession()
    }

    val introMessageViewModel: IntroMessageViewModel by activityViewModels()

    private var formatter: Formatter? = null

    private var countDownJob: Job? = null

    private var autoHideJob: Job? = null

    // Forwards window focus changes to onCastingChanged.
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { onCastingChanged(it) }


    // Wires the view: decides autoplay from the back stack, sets up observers, reads the
    // navigation arguments to load the content, registers the result and lifecycle listeners, and
    // binds every control.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isActivityPaused = false

        // Autoplay is enabled when the details screen is on the back stack. Any error counts as
        // false.
        val shouldAutoPlay = try {
            val navController = NavHostFragment.findNavController(this)
            navController.backStack.any { it.destination.id == R.id.detailsFragment }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        autoPlayEnabled = shouldAutoPlay

        // The host activity re-applies this screen's bars only while attached and visible, so a
        // view rebuilt in the background does not touch system UI.
        if (context != null && isAdded && isVisible) {
            hostActivity?.onScreenShown(this)
        }

        // Outside profile B, both play and pause buttons start visible.
        if (!isProfileB()) {
            view.findViewById<ImageButton>(R.id.exo_play)?.visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.exo_pause)?.visibility = View.VISIBLE
        }

        updatePlayIcon(false)
        // Overlays from an earlier view are dropped.
        removeOverlayViews()

        // Tapping the play icon clears the overlay flag and resumes.
        view.findViewById<AppCompatImageView>(R.id.playIcon)?.setOnClickListener {
            viewModel.isOverlayViewShow.value = false
            resumePlayback()
        }


        this.view?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)


        // Observe intro message only if fragment is still attached
        if (isAdded) {
            introMessageViewModel.showMessageIntro.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB()) {
                    it?.let {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.text = it
                        view.findViewById<RelativeLayout>(R.id.intro_layout)?.show()
                    }
                    // This is a class-name comparison, so subclasses of DorviVioActivity do not
                    // match. A null activity gives the string "null", which disables nested
                    // scrolling.
                    view.findViewById<RelativeLayout>(R.id.intro_layout)?.isNestedScrollingEnabled =
                        activity?.javaClass.toString() == DorviVioActivity::class.java.toString()
                }
            }

            introMessageViewModel.dismissMessageRecommendIntro.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB()) {
                    // Values below LIVE_SELECTED hide the AI message. Others show it and give it
                    // focus.
                    if (it < EventReloadIntro.LIVE_SELECTED) {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                            View.GONE
                    } else {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                            View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.requestFocus()
                    }
                }
            }
            viewModel.retryButtonEvent.observe(
                viewLifecycleOwner
            ) {
                // A positive retry event with a new recommendation shows the AI description.
                // Otherwise playback resumes.
                if (it > 0 && viewModel.isNewRecommend) {
                    view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.text =
                        viewModel.currentContentDetail?.aiDescription
                    showAIMessage()
                } else {
                    resumePlayback()
                }
            }

            viewModel.aiMessageEvent.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB()) {
                    view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                        View.GONE
                }
            }

            viewModel.updateIntroMessageEvent.observe(
                viewLifecycleOwner
            ) { it ->
                it?.let {
                    if (!isProfileB()) {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.text = it
                        view.findViewById<RelativeLayout>(R.id.intro_layout)?.show()
                    }
                }
            }

            viewModel.detailsLiveData.observe(viewLifecycleOwner) { onDetailContentLoaded(it) }
            // The playing title's details may come after the content's: the title is shown then too.
            viewModel.playerDetailsLiveData.observe(viewLifecycleOwner) {
                (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)?.text = viewModel.getTitleText(isProfileB(), isLandscape())
            }
            viewModel.episodesLiveData.observe(viewLifecycleOwner) { onEpisodesLoaded(it) }
            viewModel.playerErrorEvent.observe(viewLifecycleOwner) { showPlayerError(it) }
            viewModel.playUrlLiveData.observe(viewLifecycleOwner) { startPlayer(it) }
            viewModel.playableDataLiveData.observe(viewLifecycleOwner) { onStreamInfoLoaded(it) }
            viewModel.subtitlesLiveData.observe(viewLifecycleOwner) { onSubtitlesLoaded(it) }
            // The chosen audio track, quality and speed (settings sheet, right panels) reach the player.
            viewModel.audiosLiveData.observe(viewLifecycleOwner, VideoPlayerVodObserver(this@VideoPlayerVodFragment, 1))
            viewModel.profilesLiveData.observe(viewLifecycleOwner, VideoPlayerVodObserver(this@VideoPlayerVodFragment, 7))
            viewModel.speedsLiveData.observe(viewLifecycleOwner, VideoPlayerVodObserver(this@VideoPlayerVodFragment, 8))
            // The watch report's answer sets the progress tracker's intervals.
            viewModel.trackingWatchLiveData.observe(viewLifecycleOwner, VideoPlayerVodObserver(this@VideoPlayerVodFragment, 9))
            // The play session's answer: a countdown to its refresh, or code 2 (too many screens) -> the gate.
            viewModel.sessionPlayLiveData.observe(viewLifecycleOwner, VideoPlayerVodObserver(this@VideoPlayerVodFragment, 16))
            viewModel.eventLiveData.observe(viewLifecycleOwner) { handleUiEvent(it) }
            introMessageViewModel.titleText.observe(viewLifecycleOwner) { onIntroStateChanged(it) }

            activityViewModel.pipEvent.observe(
                viewLifecycleOwner
            ) {
                // Entering PiP forces the landscape state.
                orientation4 = Orientation.LANDSCAPE
            }

            viewModel.billingLiveData.observe(viewLifecycleOwner) { onTvodStatusChanged(it) }
        }

        val itemMovie = (arguments)?.getSerializable("SUGGEST_CONTENT") as? DetailsItem

        itemMovie?.let {
            viewModel.suggestContent = it
        }

        // The view model's ids win over the arguments, so they survive view recreation.
        val slugDetail = if (viewModel.idMovie.isEmpty()) {
            arguments?.getString("DETAIL_ID") ?: ""
        } else viewModel.idMovie

        val slugEpisode = if (viewModel.slugMovie.isNullOrEmpty()) {
            arguments?.getString("EPISODE_ID") ?: ""
        } else viewModel.slugMovie ?: ""

        // Reads the multi-profile warning config used by showAgeWarning and by the cast custom
        // data.
        val remoteConfig = RemoteConfigHolder.getInstance()?.config
        val multiProfileJson = if (remoteConfig != null) remoteConfig.getString("multi_profile") else ""
        multiProfileWarning = fromJson(multiProfileJson, MultiProfileWarning::class.java)

        arguments?.let {
            it.getString("FROM")?.let { from ->
                fromScreen = from
                isFromPayment = from == "PAYMENT_FRAGMENT"
            }
        }

        // Related videos bind the DRM session before loading. Other sources load the details
        // directly.
        if (fromScreen == "RELATED_VIDEO") {
            viewModel.bindDrmSessionAndLoadContent(slugDetail, slugEpisode)
        } else {
            viewModel.getDetailContent(slugDetail, slugEpisode)
        }

        val navController = NavHostFragment.findNavController(this)
        val navBackStackEntry = navController.currentBackStackEntry

        navBackStackEntry?.arguments?.let { navArguments ->
            val newSlugDetail = navArguments.getString("DETAIL_ID", "") ?: ""
            val newSlugEpisode = navArguments.getString("EPISODE_ID", "") ?: ""

            // Chỉ switch content khi cùng detail (cùng phim, đổi tập)
            if (newSlugDetail.isNotEmpty() && newSlugEpisode.isNotEmpty()) {
                // Switches episode only for the same detail with a different episode, after a
                // successful details fetch. Playback resets when the switch completes.
                if (viewModel.slugMovie.isNullOrEmpty().not() &&
                    !viewModel.isFetchDetailFail &&
                    newSlugDetail == viewModel.idMovie &&
                    newSlugEpisode != viewModel.slugMovie
                ) {
                    viewModel.switchEpisode(newSlugDetail, newSlugEpisode) {
                        resetPlaybackState()
                    }
                }
            }

            // The ids are consumed, so they cannot trigger another switch.
            navArguments.remove("DETAIL_ID")
            navArguments.remove("EPISODE_ID")
        }

        // The end screen result and the episode picker result both go to onBundleResult, then to
        // PlayerResultListener (kind 0: end screen actions, kind 1: the picked episode).
        childFragmentManager.setFragmentResultListener(
            "ENDSCREEN_PLAYER_RESULT",
            viewLifecycleOwner
        ) { _, bundle ->
            onBundleResult?.invoke(bundle)
            PlayerResultListener(this, 0).onFragmentResult("ENDSCREEN_PLAYER_RESULT", bundle)
        }
        // Right panel
        view.findViewById<ConstraintLayout>(R.id.layout_quality)
            ?.click(action = { viewModel.isRightPanelShowing = false; PlayerRightPanelCloser(this)() })

        // The speed button opens the right panel and marks it as showing. The quality layout
        // closes it.
        view.findViewById<TextView>(R.id.ibPlayerSpeed)
            ?.click(action = { viewModel.isRightPanelShowing = true; RightPanelOpener(this)() })

        view.findViewById<MotionLayout>(R.id.layout_outro)?.setTransitionListener(object :
            MotionLayout.TransitionListener {
            override fun onTransitionStarted(m: MotionLayout?, s: Int, e: Int) {}
            override fun onTransitionChange(m: MotionLayout?, s: Int, e: Int, p: Float) {}
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // Reaching outro_start turns on the sub-widget and panel flags.
                if (currentId == R.id.outro_start) {
                    // Animation hoàn thành, mới hiện indicator
                    viewModel.isOutroSubWidgetShowing = true
                    viewModel.isOutroPanelShowing = true
                }
            }

            override fun onTransitionTrigger(m: MotionLayout?, t: Int, up: Boolean, p: Float) {}
        })
        // The outro's countdown, run to its end, plays the next episode.
        view.findViewById<MotionLayout>(R.id.layout_outro)?.addTransitionListener(OutroTransitionListener(this))

        // The indicator button toggles the outro panel flag.
        view.findViewById<AppCompatImageView>(R.id.ivWidgetIndicator)
            ?.setOnClickListener {
                viewModel.isOutroPanelShowing = viewModel.isOutroPanelShowing.not()
            }

        // The shopping widget opens the products of the indicators on screen; the brand widgets
        // open the brand in view (its products, or its web page).
        view.findViewById<LottieAnimationView>(R.id.ivWidgetShopping)?.click {
            pausePlayback()
            ShoppingIndicatorUpdater(this)()
        }

        listOf<View?>(
            view.findViewById<AppCompatTextView>(R.id.tvNumberOfBrand),
            view.findViewById<ShapeableImageView>(R.id.ivWidgetBrand)
        ).forEach {
            it?.click(action = BrandDetailOpener(this))
        }
        // Profile B lays out both orientations and reports the current one.
        if (isProfileB()) {
            setupPlayerLayout()
            applyLayoutForMode()
            onOrientationChanged(orientation4 == Orientation.LANDSCAPE)
        }
        adjustOverlayLayouts()

        // Live jumps to the default position.
        view.findViewById<TextView>(R.id.btnLive)
            ?.click(action = { playerWrapper?.player?.seekToDefaultPosition() })

        view.findViewById<SeekForwardButton>(R.id.ibSkipForward)
            ?.setListener(SkipForwardSeekListener(this))
        view.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
            ?.setListener(SkipBackwardSeekListener(this))
        view.findViewById<CustomExoPlayerView>(R.id.playerView)
            ?.setControllerVisibilityListener(PlayerVisibilityListener(this))
        // Clearing the field releases the ads, so a second release does nothing.
        fun releaseOutStreamAds() {
            outStreamAds = null
        }
        // Close drops the out-stream ads and pops the parent's back stack.
        view.findViewById<ImageButton>(R.id.btnClose)?.click {
            releaseOutStreamAds()
            parentFragmentManager.popBackStack()
        }

        view.findViewById<ImageButton>(R.id.ibMenuSetting)
            ?.click(action = ShowPlayerSettingsAction(this))

        // The three fullscreen icons all switch orientation.
        listOf(
            view.findViewById<AppCompatImageView>(R.id.ivFullScreen),
            view.findViewById<AppCompatImageView>(R.id.ivFullScreenRetry),
            view.findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)
        ).forEach {
            it?.click(action = OrientationUpdateAction(this))
        }

        // These back buttons pause and pop the activity's back stack.
        listOf(
            view.findViewById<ImageButton>(R.id.btn_back_next_episode),
            view.findViewById<AppCompatImageButton>(R.id.btnBackRetry)
        ).forEach {
            it?.click {
                pausePlayback()
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        // Back in landscape switches to portrait; in portrait it leaves.
        view.findViewById<AppCompatImageButton>(R.id.btnBack)?.click {
            if (orientation4 == Orientation.LANDSCAPE) {
                // Set lại biến trước khi chuyển sang portrait
                OrientationUpdateAction(this)()
            } else {
                releaseOutStreamAds()
                parentFragmentManager.popBackStack()
            }
        }

        view.findViewById<AppCompatButton>(R.id.ibReport)?.click {
            releaseOutStreamAds()
            pausePlayback()
            ReportPlaybackAction(this)()
        }

        view.findViewById<TextView>(R.id.ibSubtitle)?.click(action = {
            this@VideoPlayerVodFragment.playerView?.reset()

            val subtitleItem = Subtitle().apply {
                // The Off subtitle item is marked selected and handed to the settings handler.
                codeName = "off"
                title = getString(R.string.label_off)
            }
            subtitleItem.isSelected = true
            SettingsSelectionHandler(this)(subtitleItem)
        })
        // The episode area switches to portrait in landscape and restarts the player in portrait.
        view.findViewById<ViewGroup>(R.id.clEpisode)?.setOnClickListener {
            if (orientation4 == Orientation.LANDSCAPE) {
                // Set lại biến trước khi chuyển sang portrait
                OrientationUpdateAction(this)()
            } else {
                VodPlayerRestartAction(this)()
            }
        }

        view.findViewById<TextView>(R.id.ibNext)?.click {
            NextEpisodeAction(this)()
        }
        view.findViewById<TextView>(R.id.ibEpisode)?.click {
            VodPlayerRestartAction(this)()
        }

        view.findViewById<AppCompatButton>(R.id.btn_gotcha)?.click(action = {
            viewModel.isGestureTutorialDismissed = true
            GestureLayoutHideAction(this)()
        })

        // The lock button locks (and unlocks) the controls in landscape.
        view.findViewById<Button>(R.id.ic_lock)?.setOnClickListener(PlayerClickListener(this, 3))

        view.findViewById<MotionLayout>(R.id.layout_outro)?.click {
            NextEpisodeAction(this)()
        }

        view.findViewById<TextView>(R.id.tv_credits)
            ?.click {
                OutroViewsHider(this)()
            }

        view.findViewById<RelativeLayout>(R.id.intro_layout)?.click {
            view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.gone()
            view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.gone()
        }

        // The first play of a new rental hides the rented banner and starts the rental.
        view.findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)?.click {
            // The first rental play starts the rental and switches to landscape.
            TvodRentalExpiredHandler(this)()
            orientation4 = Orientation.LANDSCAPE
            OrientationUpdateAction(this)()
        }

        view.findViewById<AppCompatImageView>(R.id.ivReplayVideo)?.click {
            ReplayOverlayAction(this)()
            viewModel.isOverlayViewShow.value = false
        }
        // The debug button shows only in debug mode.
        if (preferenceStorage.isDebugMode()) {
            view.findViewById<AppCompatButton>(R.id.ibDebug)?.apply {
                visibility = View.VISIBLE
            }

            view.findViewById<AppCompatButton>(R.id.ibDebug)?.setOnClickListener {
                toggleDebugOverlay()
            }
        } else {
            view.findViewById<AppCompatButton>(R.id.ibDebug)?.gone()
        }

        childFragmentManager.setFragmentResultListener("EPISODE_RESULT_KEY", viewLifecycleOwner) { _, bundle ->
            onBundleResult?.invoke(bundle)
            PlayerResultListener(this, 1).onFragmentResult("EPISODE_RESULT_KEY", bundle)
        }

        // Pauses playback while overlay fragments are attached and resumes when they go away
        val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            // Player panels and dialogs pause playback when attached. Product and brand screens
            // also set isAdShown. Any attached fragment pauses the cast.
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                when (f) {
                    is PopupDialog,
                    is ReportFragment,
                    is EpisodeListFragment,
                    is QuanoDorFragment,
                    is PlayerSpeedFragment,
                    is PopupDialogFragment,
                    is TrackSelectionFragment,
                    is ConcurrentScreenDialog -> {
                        pausePlayback()
                    }
                }
                // ✅ Handle fragments xuất hiện trên màn gốc (playerFragment)
                when (f) {
                    is ProductOrBrandFragment, is EmptyProductFragment, is MoreWebviewFragment, is ProductListFragment -> {
                        isAdShown = true
                        pausePlayback()
                    }
                }

                (activity as? DorviVioActivity)?.pauseCast()
            }

            // Detaching resumes playback only when frRight is hidden. Detaching most panels also
            // resumes the cast.
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                val frRight = view.findViewById<FrameLayout>(R.id.frRight)
                val isHiddenByPlayerView = frRight != null && !frRight.isVisible

                when (f) {
                    is QuanoDorFragment,
                    is ReportFragment,
                    is PlayerSpeedFragment-> {
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                            (activity as? DorviVioActivity)?.playCast()
                        }
                    }
                    is ProductOrBrandFragment,
                    is EmptyProductFragment,
                    is ProductListFragment,
                    is TrackSelectionFragment ->{
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                            (activity as? DorviVioActivity)?.playCast()
                        }
                    }
                    is EpisodeListFragment -> {
                        // Picking a different episode while the guest preview limit is reached
                        // keeps playback paused.
                        val episodeResultWrapper: EpisodeResultWrapper? = f.viewModel.episodeResults.value
                        if (episodeResultWrapper != null &&
                            episodeResultWrapper.id != viewModel.slugMovie &&
                            isHiddenByPlayerView &&
                            isPreviewLimitReached()
                        ) {
                            pausePlayback()
                        } else {
                            if (isHiddenByPlayerView) {
                                resumePlayback()
                                (activity as? DorviVioActivity)?.playCast()
                            }
                        }
                    }
                    is PopupDialog -> {
                        // Closing a popup resumes local playback when frRight is hidden. It
                        // resumes the cast in any case.
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                        }
                        (activity as? DorviVioActivity)?.playCast()
                    }
                }
            }
        }

        // false limits the callbacks to direct children of this fragment's manager.
        childFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)

        if (context != null) {
            // The cast dialogs pause local playback while they show (ActivityStateListener).
            val activityStateListener = ActivityStateListener(this)

            // The cast button uses CastRouteProvider, with the listener from
            // ActivityStateListener.
            view.findViewById<MediaRouteButton>(R.id.mediaRouteButton)?.run {
                CastButtonFactory.setUpMediaRouteButton(requireContext(), this)
                dialogFactory = CastRouteProvider().apply { listener = activityStateListener }
            }
            // Bắt trạng thái CAST
        }
    }

    // The first audio marked as default (isDefault 1). It is null when none is.
    @get:JvmName("findDefaultAudio")
    val findDefaultAudio get() = getViewModel().audiosLiveData.value?.firstOrNull { it.isDefault == 1 }

    // Starts a mid-roll when playback reaches a cue point and re-arms cue points
    // that playback has moved away from.
    fun updateAdMarkers(currentPositionMs: Long) {
        adCuePositions.forEachIndexed { index, originalPositionMs ->
            val adGroup = getViewModel().playableDataLiveData.value?.ads?.firstOrNull { it.position == "mid" }
                ?: return@forEachIndexed
            // The mid group's URLs grouped by key, with a null key as "". An empty group blocks
            // the ad.
            val vastList = adGroup.urls?.groupBy { it.key ?: "" }
            // A cue fires within 5 s on either side. For example, a cue at 600,000 fires for
            // positions from 595,000 to 605,000.
            val adSeekRange = 5000L

            fun isAdCurrentlyPlaying(): Boolean =
                originalPositionMs in (currentPositionMs - adSeekRange..currentPositionMs + adSeekRange)

            when {
                // An unplayed cue inside the window requests the mid-roll, marks the cue played
                // and redraws the markers.
                isAdCurrentlyPlaying() && !vastList.isNullOrEmpty()
                        && adCuePositions.size == adCuePlayed.size
                        && adCuePlayed.getOrNull(index) == false -> {

                    releaseAds()

                    // current_page is the destination label while resumed, "" otherwise.
                    val currentPage = (if (isAdded && isResumed) {
                        findNavController().currentBackStackEntry?.destination?.label
                    } else {
                        null
                    }) ?: ""

                    hideAdViews()

                    requestAds(
                        adGroup,
                        currentPage,
                        0,
                        createAdEventListener(currentPage, adGroup, 0)
                    )

                    // The loader is released after the request, which resets the ad flags and
                    // re-applies the speed.
                    releaseAdsLoader(imaAdsLoader)
                    applyDefaultTracks()
                    adCuePlayed[index] = true

                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                        adCuePositions.toLongArray(),
                        adCuePlayed.toBooleanArray()
                    )
                }

                (originalPositionMs < currentPositionMs - adSeekRange
                        || originalPositionMs >= currentPositionMs + adSeekRange)
                        && !isPlaybackPaused() -> {

                    // A played cue re-arms when playback is well away from it and running. The
                    // markers are redrawn.
                    if (!vastList.isNullOrEmpty() &&
                        adCuePositions.size == adCuePlayed.size &&
                        currentPositionMs > 0
                        && adCuePlayed.getOrNull(index) == true
                    ) {
                        adCuePlayed[index] = false

                        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                            adCuePositions.toLongArray(),
                            adCuePlayed.toBooleanArray()
                        )
                    }
                }
            }
        }
    }

    var currentSeriesId: String? = null

    var countDownTimer: TimerCountDownLifecycle? = null

    var hasStarted = false

    val playerPropsStore: Lazy<VideoPlayerVodViewModel> = viewModels<VideoPlayerVodViewModel>() // the one viewModel is

    var bitmapCache: ThumbnailBitmapCache? = null

    lateinit var preferenceStorage: PlayerPreferences

    // Portrait profile B uses the v2 icons, and every other case the standard icons.
    fun updatePlayIcon(isPlaying: Boolean) {
        val resId = if (isPlaying) {
            if (!isLandscape() && isProfileB()) R.drawable.ic_pause_v2 else R.drawable.ic_pause
        } else {
            if (!isLandscape() && isProfileB()) R.drawable.ic_play_v2 else R.drawable.ic_play
        }
        (findViewCached(R.id.playIcon) as AppCompatImageView?)?.setImageResource(resId)
    }

    // Landscape gets 16 dp start and bottom padding. Portrait drops the start padding and shifts
    // the title left 8 dp only in the compact case: profile B with more than one intro.
    fun updateControllerLayout() {
        val paddingBasic = dpToPx(16f)

        if (isLandscape()) {
            (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.setPadding(
                paddingBasic, 0, 0, paddingBasic
            )
            (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)?.translationX = 0f
        } else {
            val isCompact = VideoIntroFragment.instanceCount > 1 && isProfileB()
            val paddingV2 = if (isCompact) {
                0
            } else {
                paddingBasic
            }
            (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.setPadding(
                paddingV2, 0, 0, 0
            )
            (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)
                ?.translationX = if (isCompact) {
                dpToPx(8f).toFloat() * -1
            } else {
                0f
            }
        }
    }

    // Resets the view model's ad, DRM and outro flags before the base releases the loader.
    // Afterwards it re-applies the selected speed and attaches a fresh analytics listener.
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.showController()

        getViewModel().trackedDuration = 0L
        getViewModel().isAdPlaying = false
        // drmPending (false, "") makes exitToPrevious send exit_before_started again until the
        // next load completes.
        getViewModel().drmPending = Pair(false, "")
        getViewModel().isLive = false
        getViewModel().isTrailer = false

        super.releaseAdsLoader(adsLoader)

        lifecycleScope.launch(Dispatchers.Main) {
            // If no player is attached yet, it waits 200 ms once before applying the speed.
            if ((findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player == null) {
                delay(200)
            }

            getViewModel().speedsLiveData.value?.firstOrNull { it.selected }?.let {
                val param = PlaybackParameters(it.value, 1f)
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playbackParameters = param
            }

            launch {
                // The constructor's init does the attaching.
                AttachPlayerListener(this@VideoPlayerVodFragment)
            }
        }
    }

    override fun getAdsLoader(): ImaAdsLoader? {
        return imaAdsLoader
    }

    // Updates both titles and sizes the preview frame, thumbnail and intro padding for the
    // orientation. The replay title shows only in landscape with the replay group up.
    fun updatePlayerUi() {
        (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)?.text =
            getViewModel().getTitleText(isProfileB(), isLandscape())
        (findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.text =
            getViewModel().getTitleText(isProfileB(), isLandscape())
        (findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.visibility =
            if (isLandscape() && (findViewCached(R.id.groupReplayVideo) as Group?)?.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        (findViewCached(R.id.bottom_controller_container) as ConstraintLayout?)?.let {
            // Landscape frees the preview frame's start and end so it can follow the scrub point.
            // Portrait pins it to both parent edges.
            ConstraintSet().apply {
                clone(it)

                if (isLandscape()) {
                    clear(R.id.previewFrameLayout, ConstraintSet.START)
                    clear(R.id.previewFrameLayout, ConstraintSet.END)
                } else {
                    connect(R.id.previewFrameLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(R.id.previewFrameLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }

                applyTo(it)
                // The MotionLayout-style constraint set is cleared after applying, so the cloned
                // set does not hold.
                it.setConstraintSet(null)
            }
        }

        (findViewCached(R.id.tvIntro) as TextView?)?.apply {
            val horizontalPadding = dpToPx(if (isLandscape()) 30f else 12f)
            val verticalPadding = dpToPx(6f)
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
        }

        (findViewCached(R.id.previewFrameLayout) as FrameLayout?)?.let {
            // Landscape uses a 153 by 100 dp preview frame and portrait 100 by 80 dp. The
            // thumbnail inside is 153 by 86 dp or 100 by 56 dp.
            val width = if (isLandscape()) {
                dpToPx(153f)
            } else {
                dpToPx(100f)
            }
            val height = if (isLandscape()) {
                dpToPx(100f)
            } else {
                dpToPx(80f)
            }

            val params = it.layoutParams as? ConstraintLayout.LayoutParams
            params?.width = width
            params?.height = height

            val marginHorizontal = dpToPx(16f)
            val marginBottom = if (isLandscape()) {
                dpToPx(55f)
            } else {
                dpToPx(32f)
            }
            params?.setMargins(
                marginHorizontal,
                0,
                marginHorizontal,
                marginBottom
            )
            it.layoutParams = params
        }

        (findViewCached(R.id.imageView) as ImageView?)?.let {
            val width = if (isLandscape()) {
                dpToPx(153f)
            } else {
                dpToPx(100f)
            }
            val height = if (isLandscape()) {
                dpToPx(86f)
            } else {
                dpToPx(56f)
            }

            val params = it.layoutParams as? LinearLayout.LayoutParams
            params?.width = width
            params?.height = height

            it.layoutParams = params
        }
    }

    // Ignored during ads. Otherwise it shows skip forward (not for a premiere) or skip backward
    // with the play icon, then clicks the matching skip button.
    override fun setControllerVisible(isVisible: Boolean) {
        if (isAdPlaying) {
            return
        }

        if (isVisible) {
            if (!isPremiere) {
                (findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.let {
                    it.show()
                }
                (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.btn_skip_forward) as ImageButton?)?.performClick()
            }
        } else {
            (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.let {
                it.show()
            }
            (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.VISIBLE
            (findViewCached(R.id.btn_skip_backward) as ImageButton?)?.performClick()
        }
    }

    // Reads the shared fragment-scoped view model through its lazy property.
    @JvmName("getViewModelFromStore")
    fun getViewModel(): VideoPlayerVodViewModel = playerPropsStore.value

    // Loads the artwork for the current title. When loaded, the artwork view shows, and for audio
    // the buffering animation hides.
    fun loadArtwork(isAudio: Boolean) {
        getViewModel().playerDetailsLiveData.value?.also { playerDetails ->
            val requestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    (findViewCached(R.id.exo_artwork) as ImageView?)?.show()
                    if (isAudio) {
                        (findViewCached(R.id.exo_buffering) as LottieAnimationView?)?.hide()
                    }

                    return false
                }

            }

            // The big thumbnail wins when not blank. Otherwise large screens get the tablet image
            // and others the phone image, with jpg swapped for webp.
            val imageUrl = playerDetails.images.run {
                thumbnailBigV4.takeIf { it.isNotBlank() } ?: if (DisplayUtils.isLargeScreen(context)) {
                    thumbnail_v4_tablet
                } else {
                    thumbnail_v4
                }
            }

            Glide.with(requireActivity())
                .load(UiUtils.replaceJpgWithWebp(imageUrl))
                .listener(requestListener)
                .into(findViewCached(R.id.exo_artwork) as ImageView)
        }
    }

    // Enables the controller but keeps it hidden, resets the banner, re-applies the subtitle
    // locally and to cast, and moves to cast when connected.
    override fun showControls() {
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.useController = true
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.hide()
        if (!isLandscape()) {
            (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.translationY = 0f
        }

        getViewModel().subtitlesLiveData.value?.firstOrNull { it.isSelected }?.let {
            applySubtitle(it, true)
            it.id?.let { selectCastTrack(it) }
        }
        (activity as? DorviVioActivity)?.also {
            if (it.isCastConnected()) {
                startCastPlayback()
            }
        }
    }

    class AttachPlayerListener(private val fragment: VideoPlayerVodFragment) {
        /**
         * Attaches a fresh analytics listener only to a SimpleExoPlayer. Anything else is left
         * alone.
         */
        init {
            ((fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player as? SimpleExoPlayer)
                ?.addAnalyticsListener(
                    PlayerAnalyticsListener(
                        null,
                        fragment.eventsEmitter
                    )
                )
        }
    }

    var currentTitleId: String? = null

    var isPlayerVisible = false

    lateinit var sentryLogger: SentryLogger

    // During a free preview past 0, the end is the first product's startAt in ms: 45.0 gives
    // 45,000, and no product gives -1. Otherwise the end is -1, so this is false.
    val isPastEndingPosition: Boolean
        get() {
            val endPosition =
                if (viewModel.isFreePreview() && playerProps.position != 0L) {
                    val productItem = viewModel.getProductItems().firstOrNull()
                    (productItem?.startAt ?: -1.0) * 1000
                } else {
                    -1.0
                }
            return playerProps.position >= endPosition.toLong() && endPosition >= 0
        }

    // Shows the error dialog, logs the error to Sentry and analytics, and exits when the dialog's
    // result arrives. Nothing happens once state is saved or while the dialog is already visible.
    fun reportPlayerError(
        nextContentLbl: String,
        isTrialContent: Boolean,
        contentId: String,
        errorCode: String? = null,
        playerProperties: PlayerProperties? = null,
        errorType: String = "",
        errorMessage: String = ""
    ) {
        if (childFragmentManager.isStateSaved) return
        if (bottomPanelFragment?.isVisible == true) return

        bottomPanelFragment = PlayerErrorDialog.newInstance(nextContentLbl, isTrialContent, contentId)

        // drmPending stores (false, content id). A non-empty id stops exitToPrevious from sending
        // exit_before_started.
        viewModel.drmPending = Pair(false, viewModel.playerDetailsLiveData.value?.id ?: "")

        // For non-trial errors, the dialog's exit pops the back stack.
        if (!isTrialContent) {
            bottomPanelFragment?.dismissListener = object : PlayerErrorListener {
                override fun onExit() {
                    this@VideoPlayerVodFragment.findNavController()
                        .popBackStack()
                }
            }
        }

        bottomPanelFragment?.show(childFragmentManager, null)

        // Sentry and analytics are skipped without player properties and for network errors.
        if (playerProperties != null && errorType != "NETWORK") {
            var errorMsg = errorMessage
            var errCode = ""

            // Player errors take the message and code from the event's params instead of the
            // arguments.
            if (errorType == "PLAYER") {
                errorMsg = playerProperties.params["error_message"] as? String ?: ""
                errCode = playerProperties.params["error_type"] as? String ?: ""
            }

            sentryLogger.trackEvent(
                "VOD_PLAYER",
                HashMap<String, Any?>().apply {
                    put("contentName", viewModel.getContentTitle(isProfileB(), isLandscape()))
                    put("contentId", viewModel.playerDetailsLiveData.value?.id)
                    put("linkPlay", viewModel.playUrlLiveData.value)
                    if (errorMsg.isNotEmpty()) {
                        put("errorMessage", errorMsg)
                    }
                    if (errCode.isNotEmpty()) {
                        put("errorCode", errCode)
                    }
                    if (errorType.isNotEmpty()) {
                        put("errorType", errorType)
                    }
                    // All error records collected so far go along as linkPlayDetail.
                    put("linkPlayDetail", pendingEvents)
                } as HashMap<String, Any>,
                HashMap<String, Any?>().apply {
                    put("level", "Error"
                    )
                    if (errorType.isNotEmpty()) {
                        put("errorType", errorType)
                    }
                    if (errCode.isNotEmpty()) {
                        put("errorCode", errCode)
                    }
                    if (errorMsg.isNotEmpty()) {
                        put("errorMessage", errorMsg)
                    }
                    put("contentType", "VOD")
                    put("contentId", viewModel.playerDetailsLiveData.value?.id)
                    put("contentName", viewModel.getContentTitle(isProfileB(), isLandscape()))

                    val phone = preferenceStorage.userMobile
                    if (phone != null && phone.isNotEmpty()) {
                        put("phone", preferenceStorage.userMobile)
                    }
                    val email = preferenceStorage.userEmail
                    if (email != null && email.isNotEmpty()) {
                        put("email", preferenceStorage.userEmail)
                    }
                    // The record token of the watch tracking is added when known.
                    put("recordId", progressLogger.trackingWatch?.record?.token)
                } as HashMap<String, Any>
            )

            // Detail-API errors are kept out of the player error analytics.
            if (errorType != "API_DETAIL") {
                AnalyticsManager.trackEvent(EventProperties().apply {
                    this.eventName = "player error"
                    viewModel.playerDetailsLiveData.value?.let { details ->

                        params["content_id"] = details.id
                        params["content_title"] = details.title
                        params["content_type"] =
                            when (details.type) {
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
                        params["season_name"] =
                            viewModel.detailsLiveData.value?.showName
                        params["player_error_code"] = errorCode
                        params["player_profile"] =
                            viewModel.profilesLiveData.value?.firstOrNull { it.selected }?.name
                        params["player_subtitle"] =
                            viewModel.subtitlesLiveData.value?.firstOrNull { subtitle -> subtitle.isSelected }?.title
                        params["player_audio"] =
                            viewModel.audiosLiveData.value?.firstOrNull { audio -> audio.isSelected }?.title

                        val codec = viewModel.playerProps?.videoFormat?.codecs
                            ?.split(".")
                            ?.firstOrNull()
                        params["player_codec"] = codec
                        params["player_streaming_protocol"] =
                            when {
                                viewModel.lastPlayType.equals("dash", ignoreCase = true) -> "DASH"
                                viewModel.lastPlayType.equals("hls", ignoreCase = true) -> "HLS"
                                else -> null
                            }
                    }
                })
            }

        }

        // Registered with this fragment as owner. A later registration for the same key replaces
        // it, so the exit runs once per result.
        childFragmentManager.setFragmentResultListener("PopupPlayerError", this) { _, _ ->
            exitToPrevious()
        }
    }

    // The first argument goes to the dialog unchanged; callers pass the content's group id.
    // Closing pops back; manage opens device management.
    fun showConcurrentScreenDialog(phoneNumber: String?, sessions: ArrayList<ConcurrentSession>?) {
        val dialog = ConcurrentScreenDialog.newInstance(phoneNumber.orEmpty(), sessions ?: arrayListOf())
        dialog.preferenceStorage = preferenceStorage
        dialog.listener = object : ConcurrentScreenDialogListener {
            override fun onClose() {
                this@VideoPlayerVodFragment.findNavController().popBackStack()
            }

            override fun onManageDevices() {
                NavigationUtils.navigate(
                    this@VideoPlayerVodFragment.findNavController(),
                    R.id.action_to_deviceManagement,
                )
            }
        }
        // Asks for the cast to disconnect, even when the dialog cannot be shown.
        GlobalEventTracker.track(EventProperties().apply { this.eventName = "global_event/disconnect_cast" })
        // Showing is skipped once state is saved.
        if (!isStateSaved) {
            dialog.show(childFragmentManager, "ConcurrentScreenDialog")
        }
    }

    // Shows the next-content screen for a new seek count. A repeated count is ignored. Count 0
    // first runs the in-app review flow, then shows the screen after it completes.
    fun updateSeekOverlay(seekCount: Int) {
        if (!isLiveStream || viewModel.isDrmReady) {
            if (retryCount2 == seekCount) return
            retryCount2 = seekCount

            (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.visibility =
                View.INVISIBLE
            (findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.visibility =
                View.INVISIBLE
            (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility =
                View.INVISIBLE

            if (seekCount == 0) {
                var reviewInfo: ReviewInfo? = null
                val reviewManager = context?.let { ctx -> ReviewManagerFactory.create(ctx) }
                val request = reviewManager?.requestReviewFlow()
                if (request != null) {
                    // Review info is used only if the request succeeded. The next content shows
                    // whatever the outcome.
                    request.addOnCompleteListener {
                        if (request.isSuccessful) {
                            reviewInfo = request.result
                        }
                        val info = reviewInfo
                        val hostActivity = activity
                        if (info != null && hostActivity != null && reviewManager != null) {
                            reviewManager.launchReviewFlow(hostActivity, info)
                        }
                        showNextContent(seekCount)
                    }
                }
            } else {
                showNextContent(seekCount)
            }
        }
    }

    // Resumes only when the preview limit is not reached, isAutoPlay is clear, frRight exists and
    // is hidden, and the right popup is not visible.
    override fun resumePlayback() {
        if (!isPreviewLimitReached() && !isAutoPlay) {
            val frRight = findViewCached(R.id.frRight) as FrameLayout?
            // Playback is only resumed while the right panel view exists and is hidden
            val isRightPanelVisible =
                frRight == null || frRight.visibility == View.VISIBLE || rightPanelFragment?.isVisible == true
            if (!isRightPanelVisible) {
                val player = (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player
                player?.playWhenReady = true
            }
        }
    }

    // The first premium quality profile, or null.
    fun getPremiumProfile(): PlayerProfile? {
        val profile = viewModel.profilesLiveData.value
        return profile?.find { it.is_premium == 1 }
    }

    // The first premium subtitle, or null.
    fun getDefaultSubtitle(): Subtitle? {
        val subs = viewModel.subtitlesLiveData.value
        return subs?.find { it.isPremium == 1 }
    }

    // A non-cancelable dialog with a 0.75 dim. OK closes it and exits. Playback pauses while it
    // shows.
    fun showReportThankYouDialog() {
        val dialog = context?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setDimAmount(0.75f)
        dialog?.setContentView(R.layout.dialog_report_thank_you)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let { WindowColorUtil.setBackgroundColor(Color.TRANSPARENT, it) }

        dialog?.findViewById<Button?>(R.id.btnOk)?.setOnClickListener {
            dialog.dismiss()
            exitToPrevious()
        }

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Kept so onConfigurationChanged can dismiss and rebuild it.
        this.dialog = dialog
        dialog?.show()
        pausePlayback()
    }

    // Only the vertical gesture layout is hidden here.
    override fun release() {
        (findViewCached(R.id.layout_vertical_gesture) as LinearLayout?)
            ?.let { it.hide() }

    }

    // The seek runs on the main thread. The brand widget becomes visible and the backgrounds are
    // redrawn.
    fun startPlaybackAt(position: Long) {
        lifecycleScope.launch(Dispatchers.Main) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.seekTo(position)
        }

        viewModel.indexingBarTag.isVisibleBrandWidget = true
        updateBackgrounds(
            context,
            (findViewCached(R.id.mlBrandItem) as MotionLayout?)?.currentState == R.id.start
        )
    }

    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) = applySubtitle(subtitle, fromUser)

    // A default DrmConfig is returned when the view model has none.
    override fun getDrmConfig(): DrmConfig {
        return viewModel.drmConfig ?: DrmConfig()
    }

    // Runs when a trial reaches its end. It shows "00:00" and sets the controller, and once
    // dvrPaused is armed it offers the right dialog. Profile B then exits after 400 ms.
    private fun handlePlaybackAccessCheck() {
        (findViewCached(R.id.dvr_position) as TextView?)?.text = "00:00"
        if (isProfileB()) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        } else {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.useController =
                true
        }

        // The dialog runs once per arming: dvrPaused is cleared right away.
        if (!dvrPaused) return
        dvrPaused = false
        if (preferenceStorage.isLoggedIn()) {
            if (preferenceStorage.isKidUserUsing) {
                updatePlayIcon(false)
                val data = viewModel.playableDataLiveData.value ?: return
                // Maps the first package: "" gives VIP, "hbo" gives HBO GO, and anything else is
                // uppercased, for example "abc" to ABC.
                val packageName = data.packages?.firstOrNull()?.textId ?: ""
                GlobalEventTracker.track(
                    EventProperties().apply {
                        eventName = "global_event/display_dialog_content_vip_kid"
                        params["package_name"] = if (packageName == "") {
                            "VIP"
                        } else if (packageName == "hbo") {
                            "HBO GO"
                        } else {
                            packageName.uppercase()
                        }
                    })
            } else {
                // Logged-in adults see the trial payment dialog. Guests see the guest one unless a
                // trial duration applies.
                viewModel.showDialogForPackage(viewModel.resolveDialogType("PAYMENT_TRIGGER_SVOD_TRIAL"))
            }
        } else if (!viewModel.hasTrialDuration()) {
            viewModel.showDialogForPackage(viewModel.resolveDialogType("GUEST_PAYMENT_TRIGGER_SVOD_TRIAL"))
        }
        if (isProfileB()) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(400)
                exitToPrevious()
            }
        }
    }

    private var isAdBreakActive = false

    private var isReplayRequested = false

    private val playerAnalyticsListener: PlayerAnalyticsListener? get() = adPlaybackHelper

    private var reach100PerCent = false

    private var isPaymentConverted = false

    private var pullToZoomEnable = false

    private var keystoneViewMap: MutableMap<Int, View> = LinkedHashMap()

    private val eventViewModel: IntroMessageViewModel by activityViewModels()

    private val progressViewModel = ProgressTrackingManager<LogContentProgress>()

    var collectProgress = TrackSelectionFragment()

    private var previousContentId = ""

    private var sourcePage = ""

    private var sourceSection = ""

    private var castConfiguration = orientation

    private var autoPlayEnable = true

    private var listenBackResult: (Bundle) -> Unit = {}

    private val overlays = ArrayList<FrameLayout>()

    private var castConfiguration2 = orientation

    private var checkPositionChanged = ArrayList<JSONObject>()

    private val castSessionListener: (Boolean) -> Unit = { isConnected ->
        if (isConnected && isVisible && isResumed) {
            if (isLandscape()) {
                requireActivity().setFullscreen()
            }
        }
    }

    var playerWidth = 1

    var playerHeight = 1

    private var pixelWidthHeightRatio = 1.0f

    private var playbackPositionMs = AtomicLong(0L)

    private var pendingContentId = ""

    override fun getAnalyticsListener(): AnalyticsListener? = playerAnalyticsListener

    // Sets the volume of the wrapper's player when one exists.
    override fun setVolume(volume: Float) {
        playerWrapper?.player?.volume = volume
    }

    // User seeks go straight through. A non-user seek that passes an ad cue starts the mid-roll
    // instead, unless a cast is playing.
    override fun seekTo(positionMs: Long, fromUser: Boolean) {
        if (!isPlaying()) {
            if (isLiveStream) {
                retryCount = 0
            }
        }
        // viewModel.isAdPlaying records that the seek was not from the user.
        viewModel.isAdPlaying = !fromUser
        val castLayout = findViewCached(R.id.layoutCasting)

        val isCasting = castLayout?.isVisible == true

        // While the casting layout shows, the remote player seeks too.
        if (isCasting) {
            (activity as? DorviVioActivity)?.remoteMediaClient?.seek(positionMs)
        }

        if (fromUser) {
            super.seekTo(positionMs, fromUser)
        } else {
            if (positionMs == playerProps.position) {
                super.seekTo(positionMs, fromUser)
            } else {
                if (adCuePositions.isEmpty()) {
                    super.seekTo(positionMs, fromUser)
                } else {
                    // Keeps cues from the current position up to the target, inclusive. For
                    // example, position 100,000, target 700,000 and cues [600,000] trigger the ad;
                    // a backward seek finds none.
                    val filterIsInstance = adCuePositions.filter { adCuePosition ->
                        playerProps.position <= adCuePosition && adCuePosition <= positionMs
                    }
                    val latestPlayableAdCue = filterIsInstance.firstOrNull()
                    if (latestPlayableAdCue == null) {
                        super.seekTo(positionMs, fromUser)
                    } else {
                        // A skipped ad cue triggers the mid-roll ad, unless casting is active.
                        val dorviVioActivity = activity as? DorviVioActivity
                        // The mid-roll path runs only with a DorviVioActivity host that is not cast
                        // playing.
                        if (dorviVioActivity != null && !dorviVioActivity.isCastPlaying()) {
                            val adsModel =
                                viewModel.playableDataLiveData.value?.ads?.firstOrNull { mid ->
                                    mid.position == "mid"
                                }
                            if (adsModel != null) {
                                // The target is saved first, so content can continue there after
                                // the ad.
                                savePlaybackState(positionMs)
                                val currentPage = if (isAdded) {
                                    NavHostFragment.findNavController(this)
                                        .currentBackStackEntry?.destination?.label
                                        ?: ""
                                } else {
                                    ""
                                }
                                hideAdViews()

                                requestAds(
                                    adsModel, currentPage, 0,
                                    createAdEventListener(currentPage, adsModel, 0)
                                )

                                // The loader is released, tracks re-applied and markers redrawn
                                // after the request.
                                releaseAdsLoader(imaAdsLoader)
                                applyDefaultTracks()
                                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                                    adCuePositions.toLongArray(), adCuePlayed.toBooleanArray()
                                )
                            } else {
                                super.seekTo(positionMs, fromUser)
                            }
                        } else {
                            super.seekTo(positionMs, fromUser)
                        }
                    }
                }
            }
        }
    }

    // Opens a play session only for status 206 with a non-empty session id, once player details
    // exist.
    private fun requestPlaySession(detail: PlayableData) {
        val detailsItem = viewModel.playerDetailsLiveData.value ?: return
        val sessionId = detail.sessionId.orEmpty()
        val isRequired =
            detail.statusCode == 206 && sessionId.isNotEmpty()
        if (isRequired) {
            // Title id is the group id or, if empty, the id. A season (type 3) uses its group id
            // as the episode id.
            viewModel.initSessionPlay(
                titleId = detailsItem.groupId.ifEmpty { detailsItem.id },
                episodeId = if (detailsItem.type == 3) detailsItem.groupId else detailsItem.id,
                movieId = detailsItem.id,
                titleName = detailsItem.title,
                sessionId = sessionId
            )
        }
    }

    // Live shows pause and hides play. VOD shows play and hides pause.
    fun updatePlayPauseButtons() {
        if (isLiveStream) {
            findViewCached(R.id.exo_play)?.let { it.hide() }
            findViewCached(R.id.exo_pause)?.let { it.show() }
        } else {
            findViewCached(R.id.exo_play)?.let { it.show() }
            findViewCached(R.id.exo_pause)?.let { it.hide() }
        }
    }

    // Handles the end of VOD. Trailers and shows fetch the default episode and switch to it. Other
    // titles run once per load and choose between the outro, the end screen and the review flow.
    private fun prepareAndPlay() {

        when (viewModel.playerDetailsLiveData.value?.type) {
            6, 2 -> {

                val contentId = viewModel.currentContentId
                val episodeId = viewModel.detailsLiveData.value?.defaultEpisode?.id
                viewModel.fetchDetailsThen(contentId, episodeId) { chosenCid, chosenEid ->
                    viewModel.switchEpisode(
                        chosenCid, chosenEid
                    )
                }
                return
            }

            else -> {}
        }
        // reach100PerCent makes the rest run once. player/load_completed clears it for the next
        // media.
        if (reach100PerCent) {
            return
        }
        reach100PerCent = true
        isPaused = false
        isReplayRequested = false
        isPaymentConverted = true

        // Episode mode and accessible users hide the outro and go to updateSeekOverlay(0). Others
        // see the artwork with the controller off and an outro when a next item exists.
        if (viewModel.isEpisodeMode) {
            updateOutroOverlay(false, false)
            updateSeekOverlay(0)
            return

        } else {
            val userLoggedIn = viewModel.isAccessible()


            if (!userLoggedIn) {

                loadArtwork(false)
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)
                    ?.useController = false

                updateOutroOverlay(
                    viewModel.detailsItem != null || (viewModel.episodesLiveData.value.isNullOrEmpty()
                        .not() && viewModel.getNextEpisode() != null),
                    false
                )

            } else {


                updateOutroOverlay(false, false)
                updateSeekOverlay(0)
            }
        }
    }

    fun showPaymentConversionAnimation() {
        findViewCached(R.id.tv_payment_conversion)?.let { view ->
            view.visibility = View.VISIBLE
            // Slides in from 1,000 px left while fading in, over 500 ms. fillAfter keeps it at the
            // end.
            val animIn =
                android.view.animation.TranslateAnimation(-1000f, 0f, 0f, 0f)
            val animAlpha = AlphaAnimation(0f, 1f)
            val animSet = AnimationSet(true)
            animSet.duration = 500
            animSet.fillAfter = true
            animSet.interpolator = AccelerateDecelerateInterpolator()
            animSet.addAnimation(animIn)
            animSet.addAnimation(animAlpha)

            view.startAnimation(animSet)
        }
    }

    // Empties the map that findViewCached fills. Without this, views from a destroyed layout would
    // be returned.
    override fun clearViewCache() {
        keystoneViewMap.clear()
    }

    fun isTouchInputEnabled(): Boolean {
        return true
    }

    fun isDialogStyle(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_player_vod
    }

    // Returns the cached view or looks it up and caches it. Missing ids are not cached, so they
    // are looked up again next time.
    fun findViewCached(id: Int): View? {
        val cached = keystoneViewMap[id]
        if (cached != null) {
            return cached
        }
        val found = view?.findViewById<View>(id) ?: return null
        keystoneViewMap[id] = found
        return found
    }

    // Alias of findViewCached.
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    // These wrappers forward to the companion helpers with this as the fragment.
    fun showRightFragment(next: Fragment?) = showRightFragment(this, next)

    fun playWithDefaults(actionFrom: String, detail: String? = null, extra: String? = null, qrCode: String = "") =
        playWithDefaults(this, actionFrom, detail, extra, qrCode)

    fun trackPaymentSelected(type: String) = trackPaymentSelected(this, type)

    fun trackPlayerEvent(eventName: String) = trackPlayerEvent(this, eventName)

    fun applyDefaultTracks(shouldApplyVideoEffects: Boolean = true) = applyDefaultTracks(this, shouldApplyVideoEffects)

    fun updatePlaybackState(isResumeState: Boolean, seekTimeSeconds: Long = 0L) =
        updatePlaybackState(this, isResumeState, seekTimeSeconds)

    fun playNextEpisode() = playNextEpisode(this)

    fun toggleOverlayLayout(overlayLayout: FrameLayout) = toggleOverlayLayout(this, overlayLayout)

    /** Shows an indicator's overlay layout again (toggleOverlayLayout hides a visible one). */
    fun showOverlayViews(overlayLayout: FrameLayout) {
        overlayLayout.fadeIn(200L)
    }

    // The player always reports fullscreen.
    override fun isFullscreen(): Boolean = true

    fun shouldShowController(): Boolean {
        return false
    }

    override fun onVisibilityChanged(controller: PlayerController) {
    }

    // The base finds the player view through this id.
    override fun getPlayerViewId(): Int = R.id.playerView
}

package dorvivio.phim.tv.ui.player

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.billing.containsDvr
import app.bitmapcache.ThumbnailBitmapCache
import app.details.actions.putDetailParams
import app.dispatch2.VideoPlaybackService
import app.intro.actions.IntroMessageViewModel
import app.player.vod.ArtworkTarget
import app.player.vod.HiltPlayerFragment
import app.tracking.AddListClickListener
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.util.Formatter
import java.util.Locale
import player.PlayerAnalyticsListener
import scrubbar.ControllerVisibilityListener
import scrubbar.ScrubBar
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.live.QnetCast
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.enableImmersiveMode
import app.ui.setFullscreen

/**
 * Scrub-bar and controller-visibility callbacks feed the overlays; views are looked up through
 * viewCache5, which onDestroyView empties.
 */
class VideoPlayerVodFragment : HiltPlayerFragment(),
    ScrubBar.ScrubListener, ControllerVisibilityListener {

    //ui
    var viewCache5: MutableMap<Int, View> = mutableMapOf()

    val activityViewModel: Lazy<ActivityViewModel>

    val eventTracker: Lazy<IntroMessageViewModel>

    val progressLogger: ProgressTrackingManager<LogContentProgress>

    var contentId2: String = ""

    /**
     * Ad marker positions in milliseconds. Index i matches adCuePlayed[i], so both lists are
     * always filled and cleared together.
     */
    val adCuePositions: ArrayList<Long> = ArrayList()

    val adCuePlayed: ArrayList<Boolean> = ArrayList()
    /**
     * Set once applyAdCues has run, so markers are built only once even if later calls find none
     * to build.
     */
    var canResumePlayback: Boolean = false

    var playbackSpeed: Float = 0.0f

    /**
     * Null until the first configuration change. castConfig keeps the value this held just before
     * that change.
     */
    var orientation4: Orientation? = null


    /**
     * Returns the IndicatorTag of each overlay view in overlay order, skipping views with other
     * tags. The list is empty if none match.
     */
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

    override fun onScrubStop(scrubber: ScrubBar, position: Int, canceled: Boolean) {
        // Only while auto-play is pending does ending a scrub hide the preview and move the
        // payment banner back to its resting offset.
        if (isAutoPlayPending) {
            (findViewCached(R.id.exo_progress) as PreviewTimeBar?)?.let { it.previewDelegate.hidePreview() }
            (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.translationY = 0f
        }
    }

    fun getIntroMessageViewModel(): IntroMessageViewModel = eventTracker.value

    fun applyAdCues(adNetwork: AdsModel?) {
        // Only mid-roll ads get markers, and only on the first call.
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
                        // Timecodes are in seconds. For example, 90 becomes 90000 ms.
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
            // Without a timecode list, markers are spread at a fixed interval given in minutes. A
            // missing or zero interval adds none.
            val interval = adNetwork.adsInterval ?: 0
            val playbackElapsed = PlaybackClock.timeMs()

            if (interval > 0 && playbackElapsed > 0L) {
                val intervalMs = interval * 60L * 1000L

                // With interval 10 and 25 minutes elapsed (1,500,000 ms), intervalMs is 600,000.
                // Two ads have passed, giving markers at 600,000 and 1,200,000.
                val passedAdCount = (playbackElapsed / intervalMs).toInt()

                // If no full interval has passed, the existing lists are left as they are.
                if (passedAdCount > 0) {
                    adCuePositions.clear()
                    adCuePlayed.clear()

                    for (i in 1..passedAdCount) {
                        val pos = i * intervalMs
                        // The clock is read again here. A marker that falls exactly on the current
                        // time is left out.
                        if (pos != PlaybackClock.timeMs()) {
                            adCuePositions.add(pos)
                            adCuePlayed.add(false)
                        }
                    }


                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(adCuePositions.toLongArray(),
                        adCuePlayed.toBooleanArray())
                }
            }
        }

        canResumePlayback = true
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Saves the orientation from before this change. onStop reads it.
        castConfig = orientation4
        val new: Orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isProfileB()) hideTooltip()
            Orientation.LANDSCAPE
        } else {
            if (isProfileB()) removeChildFragment()
            Orientation.PORTRAIT
        }
        orientation4 = new
        onOrientationChanged(new == Orientation.LANDSCAPE)

        if (isProfileB()) {
            // A dialog that is showing is replaced by the thank-you dialog. With no dialog, none
            // is shown.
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
        adjustOverlayLayouts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.timeBuilder = StringBuilder()
        // The formatter writes into timeBuilder, so both must be created together.
        this.timeFormatter = Formatter(this.timeBuilder, Locale.getDefault())
        this.thumbnailLoader = ThumbnailBitmapCache()
        this.isActive = true

        adPlaybackHelper = PlayerAnalyticsListener(context, playerEventsListener)

        viewModel.clearLastWatched()
        (activity as? DorviVioActivity)?.let {
            // While casting, the fragment stays landscape and takes the session and token from the
            // cast's "qnet" custom data.
            if (it.isCastPlaying()) {
                orientationManager?.lockLandscape()
                try {
                    val mediaInfo = it.getCastMediaInfo()
                    // A missing payload becomes an empty string. Gson returns null for it, so the
                    // let block is skipped.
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

    override fun onDestroyView() {
        progressTimer?.cancel()
        // All of this cleanup runs before super.onDestroyView. The view cache is cleared only
        // after it.
        isControllerLocked = false
        view?.viewTreeObserver?.removeOnWindowFocusChangeListener(
            ViewTreeObserver.OnWindowFocusChangeListener(onCastingChanged))
        thumbnailLoader?.run {
            requestTracker.reset(0L)
            bitmaps.clear()
        }
        // Resets the played time, so onStop after this point does not report completion.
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
        viewCache5.clear()
    }

    override fun onPause() {
        super.onPause()
        progressLogger.stopTracking()
    }

    override fun onResume() {
        super.onResume()
        hideAdViews()

        (activity as? DorviVioActivity)?.let {
            // When not casting, local volume is restored from playbackSpeed and the casting UI is
            // hidden.
            if (!it.isCastConnected()) {
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.audioComponent?.volume = playbackSpeed
                setCastingVisible(false)
            }
        }

        if (isLandscape()) {
            orientationManager?.lockLandscape()
        }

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

                // The second event reuses the content type mapping from the session event above.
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
                    AddListClickListener.sendEvent(properties.params)
                }
            }
        }

        // Only episodes (type 4) load the player logo and send these events.
        viewModel.playerDetailsLiveData.value?.let { details ->
            if (details.type == 4) {


                // contentId2 holds the logo URL already loaded, so later resumes do not load it
                // again.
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
                    AddListClickListener.sendEvent(properties.params)
                }
            }
        }

        progressLogger.startTracking()
        isPlayerVisible = true

        if (!isProfileB()) {
            requireHostActivity().enableImmersiveMode()
            requireHostActivity().setFullscreen()
        }
        if (isFromPayment && preferenceStorage.hasSubscription()) {
            isFromPayment = false
            resetPlaybackState()
        }

        updateBackButtonVisibility()
        activity?.let {
            // Back in the foreground, the background playback service is stopped.
            it.stopService(Intent(it.baseContext, VideoPlaybackService::class.java))
        }


        val sessionPlayResp: BaseResp<SessionPlayResp?>? = viewModel.sessionPlayLiveData.value
        val s = sessionPlayResp?.result
        // When there is no session response, the expiry is 0. Any earlier report time then counts
        // as expired.
        val expiryTime = if (sessionPlayResp == null || s == null) 0 else s.expiryAt

        // expiryAt is scaled by 100 to get milliseconds. For example, 600 gives 60,000 ms since
        // the last report.
        if (viewModel.lastReportTime > 0 && (System.currentTimeMillis() - viewModel.lastReportTime) >= (expiryTime * 100)) {
            // Cleared before the request, so the next resume does not request again.
            viewModel.lastReportTime = 0

            viewModel.clearLastWatched()
            // With no playable data, onResume returns here and the cast resume below is skipped.
            requestPlaySession(viewModel.playableDataLiveData.value ?: return)
        }

        (activity as? DorviVioActivity)?.let {
            if (it.isCastPlaying()) {
                it.playCast()
            }
        }


    }

    override fun onStop() {
        // Profile B reports completion only if the orientation before the last change was not
        // landscape.
        if (!isProfileB()) {
            if (totalPlayedDuration.get() > 0) {
                trackVideoCompleted()
            }
        } else if (castConfig != Orientation.LANDSCAPE) {

            if (totalPlayedDuration.get() > 0) {
                trackVideoCompleted()
            }
        }
        // Completion is tracked before super.onStop. The intro refresh and the second completion
        // event run after it.
        super.onStop()
        if (!containsDvr(viewModel.playUrlLiveData.value)) {
            refreshIntro()

        }
        trackVideoCompleted2()
    }


}

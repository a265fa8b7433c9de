package dorvivio.phim.tv.ui.player

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import app.dispatch2.VideoPlaybackService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.player.vod.HiltPlayerFragment
import app.timeunit.DateUtils2
import org.json.JSONObject
import app.concurrent.ConcurrentScreenDialog
import androidx.core.text.HtmlCompat
import app.ui.hide
import app.ui.isVisible
import app.ui.show
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.EventType
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import app.tracking2.TrackingSession
import app.util2.findNavControllerSafe
import app.bitmapcache.ThumbnailBitmapCache

class VideoPlayerVodFragment : HiltPlayerFragment(), PreviewLoader, PreviewBar.OnScrubListener {

    fun handleBackNavigation() {
        if (isPreviewLimitReached()) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
            updatePlayIcon(false)
            val playbackState = this.findNavControllerSafe()?.currentBackStackEntry?.arguments
            val backFrom = playbackState?.getString("BACK_FROM", "") ?: ""
            // The marker is removed so that only the first back after returning from registration
            // skips the replay. A missing key reads as "" and replays.
            if (backFrom == "RegisterAccountOrLoginFragment") {
                playbackState?.remove("BACK_FROM")
            } else {
                playWithDefaults("from_registration_trigger")
            }
        }
    }

    fun updateOutroOverlay(ivIosLogo: Boolean, videoReady: Boolean) {
        val hasReplayVideo = findViewCached(R.id.groupReplayVideo) as Group?
        val replayVisible = hasReplayVideo?.visibility == View.VISIBLE
        // The outro is hidden and all outro state is left untouched when the flag is off, when
        // endless suggestions are showing, or when the replay group is visible.
        if (!ivIosLogo || endlessSuggestionFragment != null || replayVisible) {
            findViewCached(R.id.layout_outro)?.hide()
            findViewCached(R.id.ivFullScreenNextEpisode)?.hide()
            findViewCached(R.id.tv_credits)?.hide()
            findViewCached(R.id.btn_back_next_episode)?.hide()
            return
        }

        if (videoReady) {
            // adsPending makes this block run once. While it stays true, later ready calls skip
            // hiding the controller and showing the credits.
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
        if (!isPaused) {
            findViewCached(R.id.ivFullScreenNextEpisode)?.apply {
                visibility = if (isProfileB() && isLandscape()) View.VISIBLE else View.GONE
            }
            findViewCached(R.id.layout_outro)?.show()
            // isPaused marks the outro as shown, so this block and the controller-hiding block
            // above are skipped on later calls.
            isPaused = true
            // A layout left at its end state is first sent back to the start state, so that the
            // end transition can run again.
            if (outroLayout.currentState == R.id.constraintSetEnd) {
                scheduleAction(R.id.constraintSetStart, 0)
            }
        }
        resetIntroMargins()
        findViewCached(R.id.tvIntro)?.hide()
        // This runs on every call until the layout reaches constraintSetEnd, so the
        // back-to-next-episode button stays visible until then.
        if (outroLayout.currentState != R.id.constraintSetEnd) {
            findViewCached(R.id.btn_back_next_episode)?.show()
            scheduleAction(R.id.constraintSetEnd, 10000)
        }
    }

    override fun setPlaybackState(offset: Int, xLoc: Boolean) {
        // The call is ignored while the right panel is open, while the duration is not yet known
        // (0 or less), or while an ad plays.
        if ((findViewCached(R.id.frRight) as FrameLayout).isVisible()
            || playbackClock.duration <= 0L
            || isAdPlaying
        ) {
            return
        }
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        val duration = playbackClock.duration
        var position = playbackClock.position
        // The true path commits the previewed target by seeking to lastPosition, and live streams
        // skip that seek. The false path only previews a target.
        if (xLoc) {
            if (findViewCached(R.id.seekLayout)?.isVisible() == true) {
                findViewCached(R.id.seekLayout)?.hide()
                if (!playbackClock.isLive) {
                    seekTo(lastPosition)
                }
            }
            isPlaybackStartedFromBeginning = true
        } else {
            isPlaybackStartedFromBeginning = false
            // The offset is applied to the current playback position, not to lastPosition, so
            // repeated calls do not add up. Only lastPosition records the target.
            var interval = offset
            // Keep the target position inside [0, duration]
            if (interval > 0 && interval + position > duration) {
                // For example, position 90000, duration 100000 and offset 30000 give interval
                // 10000, so the target lands exactly on the duration.
                interval = (duration - position).toInt()
            }

            if (interval < 0 && interval + position < 0L)
                // For example, position 5000 and offset -10000 give interval -5000, so the target
                // lands on 0.
                interval = (-position).toInt()
            position += interval
            lastPosition = position
            val currentThumb = thumbnailIndex?.findEntryAt(position)
            if (isAutoPlayPending && currentThumb != null) {
                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.let {
                    thumbnailLoader?.showThumbnail(it, currentThumb)
                    val positionText = DateUtils2.formatDuration(position)
                    val durationText = DateUtils2.formatDuration(duration)
                    (findViewCached(R.id.tvSeekTime) as TextView?)?.text =
                        String.format("%s / %s", positionText, durationText)
                    findViewCached(R.id.seekLayout)?.show()
                    if (isPlaybackStartedFromBeginning) {
                        Handler().postDelayed({ findViewCached(R.id.seekLayout)?.hide() }, 200L)
                    }
                }
            } else {
                val positionText = DateUtils2.formatDuration(position)
                val durationText = DateUtils2.formatDuration(duration)
                (findViewCached(R.id.tvSeekTime) as TextView?)?.text =
                    String.format("%s / %s", positionText, durationText)
                (findViewCached(R.id.imSeekReview) as AppCompatImageView?)?.visibility = View.INVISIBLE
                findViewCached(R.id.seekLayout)?.show()
            }
        }
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = true
    }

    fun checkConcurrentSession() {
        if (playbackClock.isLive) {
            return
        }
        // Child fragment transactions are not allowed once state is saved, so no dialog is shown
        // or updated then.
        if (isStateSaved) {
            return
        }
        val sessionPlay = viewModel.sessionPlayLiveData.value
        // Only code 2 counts as a concurrent-session block. A missing value also returns here.
        if (sessionPlay?.code != 2) {
            return
        }
        val existingDialog = childFragmentManager.findFragmentByTag("ConcurrentScreenDialog")
        // An existing dialog is reused and never added twice. Its content is refreshed only for
        // the two provider-limit groups.
        if (existingDialog != null && existingDialog is ConcurrentScreenDialog) {
            if (playbackClock.isPlaying) {
                pausePlayback()
            }
            if (existingDialog.mContentGroup == "HBO_PROVIDER_LIMIT" || existingDialog.mContentGroup == "KPLUS_PROVIDER_LIMIT") {
                val contentGroup = viewModel.playableDataLiveData.value?.groupId.orEmpty()
                val sessions = sessionPlay.result?.sessionList ?: arrayListOf()
                existingDialog.mContentGroup = contentGroup
                existingDialog.sessions = sessions
                existingDialog.updateDescription()
                existingDialog.setupDevicesList()
            }
        } else {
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
        activity?.apply {
            val details = viewModel.detailsLiveData.value
            // The trial check comes before isVip, so a trial whose isVip is 1 is still reported as
            // "svod_trial". With no details loaded, the type is null.
            val video_play_type = when {
                details == null -> null
                viewModel.isDetailsDurationSet() -> "svod_trial"
                details.isVip == 1 -> "svod"
                else -> "avod"
            }
            // Profile B reports the event directly, and only that path adds is_auto_play. Other
            // profiles hand the same values to VideoPlaybackService, tagged with event_type.
            if (isProfileB()) {
                AnalyticsManager.trackEvent(EventProperties().apply {
                    this.eventName = "video completed"
                    this.params.apply {
                        putAll(TrackingSession.params)
                        put("is_auto_play", true)
                        put("has_ads", viewModel.hasPlayableSources())
                        put("video_length", playbackClock.duration)
                        put("total_played_duration", totalPlayedDuration.get())
                        put("video_play_type", video_play_type)
                    }
                })
            } else {
                Intent(baseContext, VideoPlaybackService::class.java).apply {
                    putExtra("has_ads", viewModel.hasPlayableSources())
                    putExtra("video_length", playbackClock.duration)
                    putExtra("total_played_duration", totalPlayedDuration.get())
                    putExtra("video_play_type", video_play_type)
                    putExtra("event_type", EventType.VIDEO_COMPLETED)
                }.also {
                    this.startService(it)
                }
            }
        }
    }

    override fun getPlayerConstants(): Orientation? = adPlaybackMode

    fun showAgeWarning() {
        val warningScreen = viewModel.playerDetailsLiveData.value?.warningScreen
        // The warning is only considered for non-live content that is playing and still within its
        // first second (position under 1000 ms).
        if (!viewModel.isDrmContent
            && !playbackClock.isLive
            && playbackClock.isPlaying
            && playbackClock.position < 1000L
        ) {
            if (!warningScreen.isNullOrEmpty()) {
                // Only "t18_tag" and "k_tag" are handled. Any other non-empty value returns before
                // the overlay is shown or playback is paused.
                val isT18Tag = warningScreen == "t18_tag"
                val isKTag = warningScreen == "k_tag"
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
                // Setting isDrmContent to true makes the entry check fail on later calls, so the
                // warning is shown at most once while that flag stays set.
                viewModel.isDrmContent = true
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
                hideWarningTag()
                viewModel.countdownState = -2
                // This only runs when a countdown exists. It is torn down and cleared before the
                // remaining time is updated.
                countDownLifecycle?.apply {
                    onDestroy()
                    countDownLifecycle = null
                    updateTvodRemainTime(8)
                }
                // Warning stays for the configured timeout (seconds), shortened by half a second
                val delayMillis = ((multiProfileWarning?.warningContent?.timeout
                    ?: 5) * 1000L) - 500L

                // With no timeout configured, the 5-second default gives 5 * 1000 - 500 = 4500 ms
                // before the warning is hidden and playback resumes.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(delayMillis)
                    findViewCached(R.id.clWarningC18)?.visibility = View.GONE
                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = true
                }
            }
        }
    }

    fun cancelAutoPlayTimer() {
        // The timer is destroyed and then cleared, so later calls do nothing until a new timer is
        // assigned.
        autoPlayTimer?.apply {
            onDestroy()
            autoPlayTimer = null
        }
    }

    fun scheduleDelayedSeek(backward: Int, seekBar: Boolean) {
        // The seek waits 200 ms and is then applied on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)
            setPlaybackState(backward, seekBar)
        }
    }

    fun cancelProgressTimer() {
        hideControlsTimer?.apply {
            cancel()
            hideControlsTimer = null
        }
    }

    override fun setAdsLoader(adsLoader: ImaAdsLoader) {
        imaAdsLoader = adsLoader
    }

    var hasShownGestureHint: Boolean = false
    var isSeeking: Boolean = false
    var adsPending: Boolean = false
    var isPaused: Boolean = false
    var hideControlsTimer: Timer? = null
    var isAutoPlayPending: Boolean = false
    var lastPosition: Long = 0
    var isPlaybackStartedFromBeginning: Boolean = false
    var thumbnailIndex: ThumbnailIndex? = null
    var autoPlayTimer: TimerCountDownLifecycle? = null
    var controlsTimer: TimerCountDownLifecycle? = null
    var countDownLifecycle: TimerCountDownLifecycle? = null
    var nextEpisodeTimer: TimerCountDownLifecycle? = null
    var playbackHelper: Job? = null
    var thumbnailLoader: ThumbnailBitmapCache? = null
    var endlessSuggestionFragment: Fragment? = null
    var imaAdsLoader: ImaAdsLoader? = null
    var isAdPlaying: Boolean = false
    var multiProfileWarning: MultiProfileWarning? = null
    var adPlaybackMode: Orientation? = null
    var previousSeekPosition: Long = 0
    var jsonObjects: ArrayList<JSONObject>? = null
    var previousPlayState: Int = 0
    var currentRetryCount: Int = 0
    var playbackSpeed: Float = 1.0f
    var totalPlayedDuration = AtomicLong()
    var contentId: String? = null
}

package app.details.actions

import android.os.Bundle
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

@AndroidEntryPoint
class LiveStreamPlayerFragment : HiltPlayerFragmentBase2() {

    private val liveStreamViewModel: LiveStreamViewModel by activityViewModels()

    override fun getViewModel() = liveStreamViewModel

    /**
     * Falls back to the loaded detail's own id, then to 0 when neither the id nor the detail is
     * available yet.
     */
    override fun getDetailLiveStreamId() = liveStreamViewModel.detailLiveStreamId.value
        ?: (liveStreamViewModel.liveStreamDetail.value?.id ?: 0)

    override fun getEpisodeId() = detailLiveStreamId

    override fun getPlayingItemName(): String? {
        return liveStreamViewModel.playingItemName.value ?: liveStreamViewModel.detailLiveStreamName.value
    }

    override fun isLive() = true

    override fun getItem(): DetailLiveStream? {
        // Mutates the cached detail so liveStreamId matches id; returns null while no detail is
        // loaded.
        return liveStreamViewModel.liveStreamDetail.value?.apply {
            liveStreamId = id
        }
    }

    override fun handleViewModels(savedInstanceState: Bundle?) {
        initDataToFirebaseAnalytics()
        observeLiveStreamData(
            liveStreamViewModel = liveStreamViewModel,
            lifecycleOwner = viewLifecycleOwner,
            liveStreamDataKey = LIVE_STREAM_DETAIL_DATA_KEY,
            onLiveStreamIdChanged = liveStreamViewModel::getDetailLiveStream,
            onUpdatePlayList = liveStreamViewModel::getLiveStreamList,
            onPlayVideo = { videoSource -> playVideo(videoSource, fromStartPosition = false) },
            onShowCoinConfirmationDialog = { message -> showCoinConfirmationDialog(message.replace("}", "")) },
            onShowAdultOverLayoutView = ::showAdultOverLayoutView,
            onSetContentInfo = ::setContentInfos,
            onShowLiveTag = { shouldShowLiveTag -> showLiveTag = shouldShowLiveTag },
            adWrapper = playerProps.adWrapper,
            liveStreamFlags = playerProps,
        )

        // Each new player is flagged as add-free or not, then after 500 ms the warning tag is
        // hidden and a PlayerEventListener is attached.
        player.observe(viewLifecycleOwner) { liveStreamPlayer ->
            playerProps.v_markAddFreePlayer(liveStreamPlayer is AddFreeExoplayerManager)
            lifecycleScope.launch(MainDispatcher.default) {
                initPlayerDelayJob(500L)
            }
        }

        // 2 s after an ad event, the repeat and skip controls are cleared if no ad is still
        // showing.
        adEventRecaller.observe(viewLifecycleOwner) {
            lifecycleScope.launch(MainDispatcher.default) {
                playerEventDelayJob(2000L)
            }
        }

        // Only a true emission acts; 2 s after the preroll ends, the multi-profile warning is
        // hidden.
        prerollAdCompleted.observe(viewLifecycleOwner) { completed ->
            if (completed) {
                lifecycleScope.launch(Dispatchers.Main) {
                    adCompletedDelayJob(2000L)
                }
            }
        }
        setupBackToMovies()
    }

    /**
     * A non-positive delay runs the work at once; the work runs in a child of the calling
     * coroutine.
     */
    private suspend fun CoroutineScope.expandWarningDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            expandWarningCheckJob()
        }
    }

    private fun CoroutineScope.expandWarningCheckJob() {
        if (findViewCached<MotionLayout>(R.id.motionLayoutWarningTag)?.currentState == com.appsflyer.R.id.end) {
            findViewCached<MotionLayout>(R.id.motionLayoutWarningTag)?.q(0f)
            lifecycleScope.launch(Dispatchers.Main) {
                // Collapses the tag after 1,800,000 ms, which is 30 minutes.
                collapseWarningTagCoroutine(1800000L, this@LiveStreamPlayerFragment)
            }
        }
        cancel()
    }

    private suspend fun CoroutineScope.initPlayerDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            initPlayerViewJob()
        }
    }

    private fun CoroutineScope.initPlayerViewJob() {
        findViewCached<View>(R.id.layoutWarningTagLiveStream)?.hide()
        findViewCached<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.addListener(PlayerEventListener(this@LiveStreamPlayerFragment))
        cancel()
    }

    /**
     * The concurrent-screen dialog runs on every play start. Cast play and pause are mirrored only
     * when the host is a DorviVioActivity that is casting and resumed, state is not saved, and the
     * detail has isLive == 1.
     */
    private class PlayerEventListener(private val fragment: LiveStreamPlayerFragment) : Player.EventListener {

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
            if (playing) {
                activity.playCast()
            } else {
                activity.pauseCast()
            }
        }
    }

    private suspend fun CoroutineScope.adCompletedDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            adCompletedHandlerJob()
        }
    }

    private fun CoroutineScope.adCompletedHandlerJob() {
        showMultiProfileWarning(false)
        cancel()
    }

    private suspend fun CoroutineScope.playerEventDelayJob(intervalDelay: Long) {
        if (intervalDelay > 0) delay(intervalDelay)
        launch {
            adRepeatUpdateJob()
        }
    }

    private fun CoroutineScope.adRepeatUpdateJob() {
        if (findViewCached<TextView>(R.id.tvAdRepeat)?.visibility == View.VISIBLE ||
            findViewCached<Button>(R.id.btnSkipAds)?.visibility == View.VISIBLE
        ) {
            if (!playerProps.isAdShowing()) {
                findViewCached<Button>(R.id.btnSkipAds)?.hide()
                findViewCached<TextView>(R.id.tvAdRepeat)?.hide()
                // The text is cleared so a later ad does not show stale repeat text.
                findViewCached<TextView>(R.id.tvAdRepeat)?.text = ""
                findViewCached<CustomExoPlayerView>(R.id.vodPlayerView)?.invalidate()
                // Redraws and re-lays out the player after the ad controls are hidden.
                updateFullscreenLayout()
            }
        }
        cancel()
    }

}

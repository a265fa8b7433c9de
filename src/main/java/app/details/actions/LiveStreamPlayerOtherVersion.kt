package app.details.actions

/**
 * Another version's LiveStreamPlayerFragment.handleViewModels, moved here with its lines unchanged: nothing calls
 * it, and what it observes (observeLiveStreamData, AddFreeExoplayerManager, the player/ad-recaller/preroll live
 * data, the coin and adult-overlay dialogs) stands nowhere in this version, whose onViewCreated observes the
 * live stream through the LiveStreamObserver kinds. Kept out of the build.
 */
abstract class LiveStreamPlayerOtherVersion : LiveStreamPlayerFragment() {

    fun handleViewModels(savedInstanceState: Bundle?) {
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
            lifecycleScope.launch(Dispatchers.Main) {
                initPlayerDelayJob(500L)
            }
        }

        // 2 s after an ad event, the repeat and skip controls are cleared if no ad is still
        // showing.
        adEventRecaller.observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Main) {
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
}

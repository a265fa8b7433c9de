/*
 * On each tracking push, starts watch tracking for the current live stream with a single PLAY
 * progress record taken from the player's current duration and position.
 */
package app.details.actions

import java.util.concurrent.TimeUnit
import app.tracking2.PushCallback
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession

/**
 * 直播播放 — 上报观看进度
 */
class WatchSessionReporter(
    private val fragment: LiveStreamPlayerFragment,
) : PushCallback<LogContentProgress>() {
    override fun onPush(
        trackingWatch: TrackingWatch?,
        beatList: List<LogContentProgress>,
    ) {
        // Without a view model nothing is reported; contentId can still be null if the detail has
        // not loaded.
        val vm = fragment.liveStreamViewModel ?: return
        val contentId = fragment.liveStreamViewModel?.liveStreamDetail?.value?.id
        // Duration and position are in milliseconds and are truncated to whole seconds, so 95500
        // ms becomes 95; the record time is current epoch seconds.
        vm.startWatchTracking(
            WatchSession(
                null,
                contentId,
                0,
                mutableListOf(
                    LogContentProgress(
                        TimeUnit.MILLISECONDS.toSeconds(fragment.playerProps.duration),
                        TimeUnit.MILLISECONDS.toSeconds(fragment.playerProps.position),
                        PlayerAction.PLAY,
                        System.currentTimeMillis() / 1000,
                        0.2,
                    ),
                ),
            ),
        )
    }
}

/*
 * Extension helpers for the short-video player: choosing which item to play next or resume from,
 * deciding whether a popup may appear over a fragment, and writing progress samples and watch
 * sessions. logProgress, logStopIfPlaying and buildWatchSession write to the fragment's
 * progressTracker. Each STOP they log is followed by reset(), which ends the tracking run.
 * buildWatchSession also closes any open run before it hands a new session, which starts with a
 * PLAY sample, to its callback.
 */
package shortvideo

import android.app.Dialog
import androidx.fragment.app.Fragment
import app.player.sheets.AudioSubtitleSheet
import app.fragments.ShortCommentDialog
import com.google.android.exoplayer2.SimpleExoPlayer
import ui.bottomsheet.CommentBottomSheet
import app.common2.BaseBottomSheet
import seasons.ui.SeasonSelectionDialog
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.popup.PopupDialog
import app.popup.PopupDialogFragment
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment
import app.player.sheets.ReportBottomSheet
import app.util2.ifNullOrEmpty

/**
 * When no item belongs to seasonId and seasonIndex is not -1, looks for a gap between neighbouring
 * items' seasonIndex values that strictly contains currentPosition; otherwise defers to
 * findResumeIndex.
 */
fun ArrayList<ShortVideoItem>.findNextIndex(
    previousPosition: Int,
    seasonId: String,
    currentPosition: Int,
    seasonIndex: Int
): Int? {
    return if (none { it.seasonId == seasonId } && seasonIndex != -1) {
        val positions = this.map { it.seasonIndex }
        // A currentPosition at or beyond seasonIndex returns null without searching.
        if (currentPosition < seasonIndex) {
            var nextIndex: Int? = null
            positions.forEachIndexed { index, currentEntry ->
                // the last position has no following entry
                if (index < positions.lastIndex) {
                    val nextEntry = positions[index + 1]
                    // Example: seasonIndex values [1, 4, 9] with currentPosition 5 match at index
                    // 1 (5-4>0, 5-9<0), giving 2; a position equal to an entry matches no gap and
                    // yields null, and if several gaps match, the last one wins.
                    if (currentPosition - currentEntry > 0 && currentPosition - nextEntry < 0) {
                        nextIndex = index + 1
                    }
                }
            }
            nextIndex
        } else {
            null
        }
    } else {
        this.findResumeIndex(seasonId, previousPosition)
    }
}

/**
 * Returns the list index of the first item in seasonId whose pageIndex exceeds initPosition, or
 * null; e.g. pageIndex values 1, 2, 3 with initPosition 1 give index 1.
 */
fun ArrayList<ShortVideoItem>.findResumeIndex(
    seasonId: String,
    initPosition: Int
): Int? {
// Determine where to play from
    return this
        .mapIndexed { index, position -> index to position }
        .firstOrNull { it.second.seasonId == seasonId && it.second.pageIndex > initPosition }
        ?.first
}

/**
 * False while state is saved, while a LOGIN_QR_CODE popup is added to the activity, or when the
 * topmost child fragment is a listed sheet or dialog; otherwise true unless popupActive is
 * showing.
 */
fun Fragment.canShowPopup(popupActive: Dialog? = null): Boolean {
    return when {
        isStateSaved -> false
        (activity?.supportFragmentManager?.findFragmentByTag("LOGIN_QR_CODE") as? PopupDialogFragment)?.isAdded == true -> false
        else -> {
            // Only the last child fragment is checked, so a listed sheet lying under another child
            // does not block the popup.
            val lastFragment = childFragmentManager.fragments.lastOrNull()
            when {
                lastFragment is CommentBottomSheet -> false
                lastFragment is SeasonSelectionDialog -> false
                lastFragment is AudioSubtitleSheet -> false
                lastFragment is BaseBottomSheet -> false
                lastFragment is ShortCommentDialog -> false
                lastFragment is ReportBottomSheet -> false
                lastFragment is PopupDialog -> false
                else -> popupActive?.isShowing != true
            }
        }
    }
}

/**
 * True for a positive resumePosition with statusCode other than 206, or a positive startPosition
 * with statusCode 0; null data or null positions mean no resume point.
 */
fun PlayableData?.hasResumePoint(): Boolean {
    if (this == null) return false
    val needResumePlayback = this.resumePosition ?.let { it > 0 && this.statusCode != 206 } ?: false
    val needStartWatch = this.startPosition ?.let { it > 0 && this.statusCode == 0 } ?: false
    return needResumePlayback || needStartWatch
}

fun ShortVideoPlayerFragment.logProgress(playableData: PlayableData?, action: PlayerAction, player: SimpleExoPlayer?) {
    playableData ?: return
    // Returns when the player is null, is playing an ad, or reports a negative duration; past this
    // check the player is non-null.
    if (player?.isPlayingAd != false || player.duration < 0) return

    // Millisecond values are truncated to whole seconds, e.g. 12999 ms becomes 12, and the
    // timestamp is in Unix seconds.
    progressTracker.addLog(
        LogContentProgress(
            duration = TimeUnit.MILLISECONDS.toSeconds(player.duration),
            progress = TimeUnit.MILLISECONDS.toSeconds(player.currentPosition),
            action = action,
            timestamp = System.currentTimeMillis() / 1000
        )
    )
}

fun ShortVideoPlayerFragment.logStopIfPlaying(playableData: PlayableData?, player: SimpleExoPlayer?) {
    // STOP is logged only while tracking. reset() runs even if logProgress skipped the sample
    // because of an unknown duration.
    if (player?.isPlayingAd != false || !progressTracker.isTracking()) return
    logProgress(playableData, PlayerAction.STOP, player)
    progressTracker.reset()
}

fun ShortVideoPlayerFragment.buildWatchSession(
    player: SimpleExoPlayer?,
    playableData: PlayableData?,
    seasonIndex: Int,
    onSession: (WatchSession) -> Unit
) {
    playableData ?: return
    player ?: return

    // contentId goes through ifNullOrEmpty with playableData.id as the fallback, and an empty
    // string is used if that still gives null.
    val contentId = playableData.contentId.ifNullOrEmpty { playableData.id } ?: ""

    // An open tracking run is closed with a STOP sample and reset before the new session is built;
    // this sample uses contentPosition and is written without checking for ads or a negative
    // duration.
    if (progressTracker.isTracking()) {
        val logAction = LogContentProgress(
            duration = TimeUnit.MILLISECONDS.toSeconds(player.duration),
            progress = TimeUnit.MILLISECONDS.toSeconds(player.contentPosition),
            action = PlayerAction.STOP,
            timestamp = System.currentTimeMillis() / 1000
        )
        progressTracker.addLog(logAction)
        progressTracker.reset()
    }

    // The new session's log starts with one PLAY sample carrying bufferTime 0.2.
    val firstPush = listOf(
        LogContentProgress(
            duration = TimeUnit.MILLISECONDS.toSeconds(player.duration),
            progress = TimeUnit.MILLISECONDS.toSeconds(player.contentPosition),
            action = PlayerAction.PLAY,
            timestamp = System.currentTimeMillis() / 1000,
            bufferTime = 0.2
        )
    )

    // sessionId stays null and contentType carries seasonIndex; videoCodec keeps only the text
    // before the first dot, e.g. avc1.64001F gives avc1.
    val session = WatchSession(
        sessionId = null,
        contentId = contentId,
        contentType = seasonIndex,
        logData = firstPush.toMutableList(),
        playTrial = playableData.hasResumePoint(),
        videoCodec = player.videoFormat?.codecs?.split(".")?.firstOrNull()
    )
    onSession(session)
}

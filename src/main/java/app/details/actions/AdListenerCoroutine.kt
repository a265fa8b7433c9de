/*
 * Restarts paused video playback after an optional wait, as a block run by a coroutine builder.
 * invoke starts runAdListener under the supplied completion. runAdListener waits delayMillis, then
 * launches a child coroutine that checks the fragment state and the vodPlayerView's player before
 * setting it to play.
 */
package app.details.actions

import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

class AdListenerCoroutine(val delayMillis: Long, val fragment: LiveStreamPlayerFragment) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /** The form that AdEventHandler hands to BuildersKt.launch as the coroutine's block. */
    constructor(delayMillis: Long, completion: Continuation<*>?, fragment: LiveStreamPlayerFragment) : this(delayMillis, fragment)

    /**
     * Returns COROUTINE_SUSPENDED while the wait is pending, or the block's result directly if it
     * finishes without suspending.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { scope.runAdListener() }.startCoroutineUninterceptedOrReturn(completion)

    suspend fun CoroutineScope.runAdListener() {
        // A zero or negative delayMillis skips the wait entirely.
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        launch {
            if (fragment.isResumed() && !fragment.isPlaybackPaused()) {
                val view: PlayerView? = fragment.findViewCached(
                    R.id.vodPlayerView
                ) as CustomExoPlayerView?
                val player = view?.player
                // True only when a player exists and is not already set to play; a null view or
                // player leaves playback alone.
                val playWhenReady = player != null && !player.playWhenReady
                if (playWhenReady) {
                    val view2: PlayerView? = fragment.findViewCached(
                        R.id.vodPlayerView
                    ) as CustomExoPlayerView?
                    val player2 = view2?.player
                    if (player2 != null) {
                        player2.playWhenReady = true
                    }
                }
            }
            // Cancels the launched coroutine's own scope once the check is done, whether or not
            // playback was changed.
            cancel()
        }
    }
}

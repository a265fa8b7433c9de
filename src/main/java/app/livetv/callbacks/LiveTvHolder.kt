/*
 * Holds nullable view, socket-config and handler references; cancelPendingCallbacks passes null so
 * every queued runnable and message on the handler is removed, and it does nothing when no handler
 * is set.
 */
package app.livetv.callbacks

import android.os.Handler
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.exoplayer2.ui.PlayerView
import dorvivio.phim.tv.shared.models.live.SocketConfigs

internal class LiveTvHolder {
    var title: AppCompatTextView? = null
    var container: FrameLayout? = null
    var playerView: PlayerView? = null
    var socketConfigs: SocketConfigs? = null
    var handler: Handler? = null
    fun cancelPendingCallbacks() {
        handler?.removeCallbacksAndMessages(null)
    }
}

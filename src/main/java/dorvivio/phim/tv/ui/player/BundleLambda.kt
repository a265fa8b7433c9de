package dorvivio.phim.tv.ui.player

import android.os.Bundle

// Callback that ignores the bundle it receives
object BundleLambda : (Bundle) -> Unit {
    /**
     * A shared no-op instance; the bundle passed in is dropped.
     */
    override fun invoke(bundle: Bundle) {}
}

/*
 * Shows or hides the tooltip bar, then cancels the given scope.
 */
package dorvivio.phim.tv.ui.player

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import app.ui.hide

internal fun TooltipIndicatorUpdate(scope: CoroutineScope, fragment: VideoPlayerVodFragment, visible: Boolean) {
    fragment.findViewCached(R.id.layoutTooltipTalriLinBar)?.apply {
        // The bar is shown only when requested, not already visible and playbackHelper is null;
        // showing it also sets the preference flag.
        if (visible && visibility != View.VISIBLE && fragment.playbackHelper == null) {
            fragment.preferenceStorage.showTooltipTalriLin = true

            visibility = View.VISIBLE
            // Hide the tooltip again after five seconds
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                TooltipHideDelay(this, 5000, this@apply)
            }
        } else if (!visible && visibility == View.VISIBLE) {
            this.hide()
        }
    }
    scope.cancel(null)
}

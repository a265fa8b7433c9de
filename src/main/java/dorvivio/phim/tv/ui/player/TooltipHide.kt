package dorvivio.phim.tv.ui.player

import android.view.View
import app.ui.ViewAnimationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal fun TooltipHide(scope: CoroutineScope, view: View) {
    ViewAnimationUtils.hide(view)
    // Ends the scope passed in, normally the calling coroutine.
    scope.cancel()
}

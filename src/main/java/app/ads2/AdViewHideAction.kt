/*
 * Callable that hides the optional container, if present, and then always hides the given view.
 */
package app.ads2

import android.view.View
import android.widget.FrameLayout
import app.ui.hide

class AdViewHideAction(
        private val container: FrameLayout?, private val containerView: View) : () -> Unit {
    override fun invoke() {
        container?.let { it.hide() }
        containerView.hide()
    }

}

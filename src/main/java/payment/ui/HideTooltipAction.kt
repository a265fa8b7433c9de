/*
 * Hides the tooltip layout in the payment fragment's view, and does nothing if the view is gone or
 * the layout is not found.
 */
package payment.ui

import android.widget.RelativeLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment
import app.ui.makeInvisible

class HideTooltipAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.view?.findViewById<RelativeLayout>(R.id.layoutTooltip)?.run {
            this.makeInvisible()
        }
    }
}

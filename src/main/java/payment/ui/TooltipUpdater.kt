/*
 * Function object that puts the given text into the fragment's tooltip, then posts a
 * BindAccountPresenter built from the width and expanded arguments to the tooltip layout.
 */
package payment.ui

import android.widget.RelativeLayout
import android.widget.TextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment
import payment.BindAccountPresenter

class TooltipUpdater(
    private val fragment: NewPaymentFragment
) : (Int, Int, Boolean, String) -> Unit {
    override fun invoke(maxWidth: Int, anchorWidth: Int, isExpanded: Boolean, tooltipText: String) {
        val tooltipContent = fragment.view?.findViewById<TextView?>(R.id.tooltipContent)
        tooltipContent?.text = tooltipText
        val tooltipLayout = fragment.view?.findViewById<RelativeLayout?>(R.id.layoutTooltip)
        // Posting runs the presenter later on the UI thread, not during this call; without a view,
        // nothing is posted.
        tooltipLayout?.post(BindAccountPresenter(fragment, maxWidth, anchorWidth, isExpanded))
    }
}

/*
 * Opens a benefit's tooltip when its span is tapped, telling the owning adapter's onTooltipClick
 * where in the laid-out text the span starts.
 */
package app.ribbon

import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.PaymentPackageBenefit

class BenefitClickSpan(
    val benefit: PaymentPackageBenefit,
    val holder: PaymentBenefitAdapter.BenefitViewHolder,
    val offset: Int,
    val adapter: PaymentBenefitAdapter,
    val yOffset: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Benefits whose des is "SUPPORT" are drawn in tvBenefit and all others in tvNoBenefit, so
        // the span must measure the matching view.
        val tvBenefit = holder.itemView.findViewById<TextView>(if (benefit.des == "SUPPORT") R.id.tvBenefit else R.id.tvNoBenefit)

        val textLayout = tvBenefit.layout
        val primaryHorizontal = textLayout.getPrimaryHorizontal(offset)
        val line1 = textLayout.getLineForOffset(0)
        // Comparing the line of offset 0 with the line of offset shows whether the text wrapped
        // before the span; a span starting on the second line gives true.
        val line2 = textLayout.getLineForOffset(offset)
        adapter.onTooltipClick.invoke(
            primaryHorizontal.toInt(),
            yOffset,
            line1 != line2,
            benefit.tooltip ?: ""
        )
    }
}

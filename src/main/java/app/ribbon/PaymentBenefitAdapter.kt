/*
 * Lists the benefits of a payment package. Each row shows either the supported or the unsupported
 * part of one layout, depending on whether the benefit's des equals "SUPPORT". When a benefit has
 * a non-empty tooltip, its title is followed by an info icon that is both an image span and a
 * BenefitClickSpan. Benefits without a tooltip show the plain title.
 */
package app.ribbon

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_payment_detail_package.view.itemBenefit
import kotlinx.android.synthetic.main.item_payment_detail_package.view.itemNoBenefit
import kotlinx.android.synthetic.main.item_payment_detail_package.view.tvBenefit
import kotlinx.android.synthetic.main.item_payment_detail_package.view.tvNoBenefit
import app.ui.hide
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.PaymentPackageBenefit

class PaymentBenefitAdapter(
    val benefits: List<PaymentPackageBenefit>,
    val onTooltipClick: (startIndex: Int, endIndex: Int, isSupport: Boolean, content: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = benefits.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds a BenefitViewHolder, so this cast holds for every
        // holder.
        holder as BenefitViewHolder
        val benefit = benefits[position]

        benefit.tooltip?.takeIf { it.isNotEmpty() }?.let { tooltip ->
            // add tool tip
            val string = benefit.title + " %icon%"
            val spannable = SpannableString(string)
            // The bounds must be set before ImageSpan can draw the drawable at its intrinsic size.
            val image = ResourcesCompat.getDrawable(
                holder.itemView.context.resources,
                R.drawable.ic_info_black_16,
                null
            )?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
                ?.let { ImageSpan(it, ImageSpan.ALIGN_BOTTOM) }

            val index = string.indexOf("%icon%")

            // 6 is the marker's length, so the icon replaces exactly the marker text.
            spannable.setSpan(image, index, index + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // The click span gets the benefit, holder, icon index, this adapter and the row
            // position. It covers the same range as the icon, so tapping the icon triggers it.
            val clickableSpan = BenefitClickSpan(benefit, holder, index, this@PaymentBenefitAdapter, position)

            spannable.setSpan(clickableSpan, index, index + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // Only the exact value "SUPPORT" shows the supported row, and any other value shows
            // the unsupported row.
            if (benefit.des == "SUPPORT") {
                holder.itemView.itemBenefit?.show()
                holder.itemView.itemNoBenefit?.hide()
                holder.itemView.tvBenefit?.text = spannable
            } else {
                holder.itemView.itemBenefit?.hide()
                holder.itemView.itemNoBenefit?.show()
                holder.itemView.tvNoBenefit?.text = spannable
            }
            // Without LinkMovementMethod, the TextViews would not pass taps to the clickable span.
            holder.itemView.tvBenefit?.movementMethod = LinkMovementMethod.getInstance()
            holder.itemView.tvNoBenefit?.movementMethod = LinkMovementMethod.getInstance()
        } ?: kotlin.run {
            if (benefit.des == "SUPPORT") {
                holder.itemView.itemBenefit?.show()
                holder.itemView.itemNoBenefit?.hide()
                holder.itemView.tvBenefit?.text = benefit.title
            } else {
                holder.itemView.itemBenefit?.hide()
                holder.itemView.itemNoBenefit?.show()
                holder.itemView.tvNoBenefit?.text = benefit.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_payment_detail_package, parent,
            false
        )
        return BenefitViewHolder(view)
    }

    inner class BenefitViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

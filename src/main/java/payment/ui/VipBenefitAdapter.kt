/*
 * RecyclerView adapter that shows each string in listItems as one row inflated from
 * item_vip_benefit.
 */
package payment.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R

class VipBenefitAdapter : RecyclerView.Adapter<VipBenefitAdapter.VipBenefitViewHolder>() {
    /**
     * Callers change this list directly, and the adapter does not notify itself, so changes appear
     * only after a notify call.
     */
    val listItems = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipBenefitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_benefit, parent, false)
        return VipBenefitViewHolder(view)
    }

    override fun onBindViewHolder(holder: VipBenefitViewHolder, position: Int) {
        // The text view is looked up on every bind rather than cached in the holder; a row without
        // it is left as is.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipBenefit)?.text = listItems[position]
    }

    override fun getItemCount() = listItems.size

    inner class VipBenefitViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

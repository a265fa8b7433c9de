/*
 * Shows player profiles as a tick list. Each row shows the profile's readable name, a VIP icon for
 * premium profiles, and a tick with white text when the profile is selected. During binding, the
 * row's position is stored as the tick view's tag. The row's click listener reads that tag back to
 * pass the matching item and position to onItemSelected.
 */
package quanodor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import app.ui.hide
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile

class QuanoDorAdapter(
    var onItemSelected: (PlayerProfile, Int) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<PlayerProfile> = arrayListOf()

    fun setItems(list: List<PlayerProfile>?) {
        // A null list is ignored and the current rows stay. Otherwise the list is copied into
        // items and every row is rebound.
        if (list != null) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return QualityViewHolder(
            onItemSelected, LayoutInflater.from(parent.context).inflate(R.layout.item_radiobutton_option, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val viewHolder = holder as QualityViewHolder
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_content)?.text = item?.readableName
        // Only an is_premium value of 1 shows the VIP icon; any other value hides it, which also
        // resets a recycled row.
        if (item?.is_premium == 1) {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.show()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.hide()
        }
        if (item != null && item.selected) {
            holder.itemView.findViewById<ImageView>(R.id.im_tick)
                ?.setImageResource(R.drawable.ic_tick_option)
            holder.itemView.findViewById<TextView>(R.id.tv_content)
                ?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.im_tick)
                ?.setImageResource(android.R.color.transparent)
            holder.itemView.findViewById<TextView>(R.id.tv_content)
                ?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))
        }
        // The click listener in QualityViewHolder relies on this tag to find which item was
        // tapped, so it must be set on every bind.
        holder.itemView.findViewById<ImageView>(R.id.im_tick)?.tag = holder.absoluteAdapterPosition
    }

    /**
     * It is inner so the click handler can read the adapter's items list.
     */
    inner class QualityViewHolder(
        var onItemSelected: (PlayerProfile, Int) -> Unit,
        itemView: View,
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClickListener {
                val position =
                    itemView.findViewById<ImageView>(R.id.im_tick)?.tag as Int
                this@QualityViewHolder.onItemSelected(items[position], position)
            }
        }
    }
}

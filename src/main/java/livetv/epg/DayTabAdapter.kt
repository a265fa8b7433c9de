/*
 * Shows one selectable tab for each DayModel, labelled with its readableDate, and reports each tap
 * through onTabSelected with the position that row was bound to. The adapter itself tracks which
 * tab is highlighted in selectedPosition. A tap redraws both the old and the new row so their
 * selected state and text color follow.
 */
package livetv.epg

import app.ui.setOnDebouncedClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.live.epg.DayModel

class DayTabAdapter(private val days: List<DayModel>, private val onTabSelected: (Int) -> Unit) :
    RecyclerView.Adapter<DayTabAdapter.TabViewHolder>() {
    /**
     * Index of the highlighted tab, starting at the first item. It is public, but assigning it
     * from outside does not redraw any rows by itself.
     */
    @JvmField
    var selectedPosition: Int = 0

    inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.itemView.setOnDebouncedClickListener {
            onTabSelected(position)
            // The old row is redrawn before the index changes, so it rebinds as unselected.
            // Assigning first would refresh only the new row and leave the old one highlighted.
            notifyItemChanged(selectedPosition)
            selectedPosition = holder.layoutPosition
            notifyItemChanged(selectedPosition)
        }
        val day = days[position]
        holder.itemView.isSelected = selectedPosition == position
        holder.itemView.findViewById<TextView?>(R.id.tv_tab_title)?.text = day.readableDate
        if (holder.itemView.isSelected) {
            holder.itemView.findViewById<TextView?>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.white)
            )
        } else {
            holder.itemView.findViewById<TextView?>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.color_btn_disable)
            )
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.live_tv_horizontal_channel_group_item,
                parent, false
            )
        )
    }
}

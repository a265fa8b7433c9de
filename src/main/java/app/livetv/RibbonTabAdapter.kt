/*
 * Shows one tab row per ribbon in a RibbonResponse with the ribbon's name, and highlights the
 * selected row by its text color. A click first reports the bound position to onTabClick, then
 * moves the selection. Only the old row and the new row are notified, so just those two rebind.
 * selectedPosition starts at 0 and is public, but setting it directly does not rebind any row.
 */
package app.livetv

import app.ui.setOnDebouncedClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse

class RibbonTabAdapter(
    private val liveCaterogry: RibbonResponse,
    private val onTabClick: (Int) -> Unit
) : RecyclerView.Adapter<RibbonTabAdapter.TabViewHolder>() {

    var selectedPosition: Int = 0

    inner class TabViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.live_tv_horizontal_channel_group_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = liveCaterogry.size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // onTabClick receives the position captured at bind time, while the new selection comes
        // from holder.layoutPosition at click time.
        holder.itemView.setOnDebouncedClickListener {
            onTabClick(position)
            // For example, with row 0 selected and a click on row 3, row 0 rebinds as unselected
            // and row 3 as selected.
            notifyItemChanged(selectedPosition)
            selectedPosition = holder.layoutPosition
            notifyItemChanged(selectedPosition)
        }
        val ribbon = liveCaterogry[position]
        // Both color branches below are needed because recycled views keep the color from their
        // previous binding.
        holder.itemView.isSelected = selectedPosition == position
        holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.text = ribbon.name
        if (holder.itemView.isSelected) {
            holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.white)
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.color_btn_disable)
            )
        }
    }
}

/*
 * Binds each MenuResponse entry to a tab row and highlights the row at selectedIndex in white,
 * with the rest dimmed. A click hands the bound position to onTabSelected, then rebinds the old
 * and the new selected rows so that only the new one stays highlighted.
 */
package livetv

import app.ui.setOnDebouncedClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.menu.MenuResponse

class ChannelGroupAdapter(
    private val menuResponse: MenuResponse,
    private val onTabSelected: (Int) -> Unit
) : RecyclerView.Adapter<ChannelGroupAdapter.MenuViewHolder>() {
    /**
     * A plain field: setting it from outside, as the group fragment does on restore, triggers no
     * rebind by itself.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int = menuResponse.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // The listener is reinstalled on every bind, before the null check, so a row without a
        // menu item stays clickable. The old row is notified before selectedIndex moves to the
        // holder's current layoutPosition, so both rows rebind.
        holder.itemView.setOnDebouncedClickListener {
            onTabSelected(position)
            notifyItemChanged(selectedIndex)
            selectedIndex = holder.layoutPosition
            notifyItemChanged(selectedIndex)
        }

        // A null entry returns early and keeps the recycled row's previous text and colour.
        val menuItem = menuResponse[position] ?: return

        holder.itemView.isSelected = selectedIndex == position
        holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.text = menuItem.name

        // With selectedIndex 2, row 2 is white and rows 0, 1 and 3 use the disabled colour.
        if (holder.itemView.isSelected) {
            holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.white
                )
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_tab_title)?.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.color_btn_disable
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.live_tv_horizontal_channel_group_item, parent, false
            )
        )
    }

    inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

package app.ribbon

import androidx.recyclerview.widget.DiffUtil
import dorvivio.phim.tv.shared.models.menu.SubMenu

class SubMenuDiffCallback : DiffUtil.ItemCallback<SubMenu>() {
    /**
     * Identity uses id, while contents use the data-class fields and the name the row shows.
     */
    override fun areItemsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return oldItem == newItem && oldItem.name == newItem.name
    }
}

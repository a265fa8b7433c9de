package app.ribbon

import androidx.recyclerview.widget.DiffUtil
import dorvivio.phim.tv.shared.models.menu.SubMenu

class SubMenuDiffCallback : DiffUtil.ItemCallback<SubMenu>() {
    /**
     * Identity uses hashCode, while contents use id.
     */
    override fun areItemsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return oldItem.hashCode() == newItem.hashCode()
    }

    override fun areContentsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return oldItem.id == newItem.id
    }
}

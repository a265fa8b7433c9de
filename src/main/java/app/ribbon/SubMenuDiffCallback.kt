package app.ribbon

import androidx.recyclerview.widget.DiffUtil
import dorvivio.phim.tv.shared.models.menu.SubMenu

class SubMenuDiffCallback : DiffUtil.ItemCallback<SubMenu>() {
    /**
     * Identity uses hashCode, while contents use id.
     */
    override fun areItemsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return (oldItem as SubMenu).hashCode() == (newItem as SubMenu).hashCode()
    }

    override fun areContentsTheSame(oldItem: SubMenu, newItem: SubMenu): Boolean {
        return (oldItem as SubMenu).id == (newItem as SubMenu).id
    }
}

package app.ribbon

import androidx.recyclerview.widget.DiffUtil
import dorvivio.phim.tv.shared.models.menu.SubMenu

class SubMenuDiffCallback : DiffUtil.ItemCallback<Any>() {
    /**
     * Both methods cast to SubMenu and throw if the list holds any other type. Identity uses
     * hashCode, while contents use id.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as SubMenu).hashCode() == (newItem as SubMenu).hashCode()
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return (oldItem as SubMenu).id == (newItem as SubMenu).id
    }
}

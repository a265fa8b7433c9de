/*
 * Base adapter that keeps its own item list. setItems copies the given list into it and refreshes
 * every row. getItem returns null for a position out of range instead of throwing.
 */
package app.common2

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<ItemType, ViewHolderType : RecyclerView.ViewHolder> : RecyclerView.Adapter<ViewHolderType>() {
    val items = ArrayList<ItemType>()

    open fun getItem(position: Int): ItemType? {
        return if (position in 0 until items.size) items[position] else null
    }

    open fun setItems(items: List<ItemType>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

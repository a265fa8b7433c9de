/*
 * A ListAdapter that shows SubMenu entries as item_menu_more rows. SubMenuDiffCallback decides
 * which rows change when a new list is submitted. Each bound row loads iconLink with Glide, shows
 * the name, and passes its SubMenu to the onMenuClick callback given to the constructor.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.menu.SubMenu

class SubMenuAdapter(
    private val onMenuClick: (subMenu: SubMenu) -> Unit
) : ListAdapter<SubMenu, RecyclerView.ViewHolder>(SubMenuDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SubMenuViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_menu_more, parent, false), onMenuClick
        )
    }

    /**
     * The cast holds because onCreateViewHolder builds only SubMenuViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SubMenuViewHolder).bind(getItem(position))
    }

    class SubMenuViewHolder(
        private val view: View,
        @JvmField val onItemClick: (subMenu: SubMenu) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        fun bind(data: SubMenu) {
            // ic_empty_h shows while iconLink loads, and Glide.with(view) scopes the request to
            // the lifecycle of the screen holding the view.
            Glide.with(view)
                .load(data.iconLink)
                .placeholder(R.drawable.ic_empty_h)
                .into(view.findViewById<AppCompatImageView>(R.id.iv_menu))

            view.findViewById<AppCompatTextView>(R.id.tv_menu)?.text = data.name
            view.setOnClickListener { onItemClick.invoke(data) }
        }

        companion object {
            val viewType = 0
        }
    }
}

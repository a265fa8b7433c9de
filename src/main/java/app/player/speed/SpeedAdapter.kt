/*
 * Shows PlayerSpeed options as rows, each with a label, a tick and a text color that follow the
 * option's selected flag. Row clicks are debounced and go to the constructor callback with the
 * item and its position. The position travels through the tick view's tag, which is written at
 * each bind and read back by the click listener set up once per holder. Assigning items does not
 * notify the adapter.
 */
package app.player.speed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener as setDelayedClick
import kotlinx.android.synthetic.main.item_playerspeed_option.view.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed

class SpeedAdapter(
    private var onItemSelected: (playerSpeed: PlayerSpeed, position: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<PlayerSpeed> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SpeedViewHolder
        val item = items[position]

        // The normal speed gets a localized label after "1x".
        if (item?.name?.startsWith("1x") == true) {
            holder.itemView.tv_content?.text = "1x " + holder.itemView.resources.getString(R.string.normally)
        } else {
            holder.itemView.tv_content?.text = item?.name
        }

        if (item?.selected == true) {
            holder.itemView.im_tick?.setImageResource(R.drawable.ic_tick_option)
            holder.itemView.tv_content?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            // A transparent color resource blanks the tick on unselected rows.
            holder.itemView.im_tick?.setImageResource(android.R.color.transparent)
            holder.itemView.tv_content?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))
        }
        // The click handler reads the position back from this tag.
        holder.itemView.im_tick?.tag = holder.absoluteAdapterPosition
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_playerspeed_option,
            parent,
            false,
        )
        return SpeedViewHolder(
            onItemSelected,
            view,
        )
    }

    inner class SpeedViewHolder(
        private val onItemSelected: (playerSpeed: PlayerSpeed, position: Int) -> Unit,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setDelayedClick {
                (itemView.im_tick?.tag as? Int).let {
                    // If the tag is missing or not an Int, both the item and the index fall back
                    // to 0, so the first option is reported.
                    onItemSelected(items[it ?: 0], it ?: 0)
                }
            }
        }
    }
}

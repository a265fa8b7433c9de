/*
 * Shows audio tracks as option rows with a VIP badge and a selection tick, and passes a tapped
 * row's track and position to the callback. Each bind writes the row's adapter position into the
 * tick view's tag. The holder's click listener reads that tag back to pick the item from the
 * adapter's shared list, so a click maps to the item from that row's latest bind.
 */
package app.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.linkplay.Audio
import app.ui.setOnDebouncedClickListener

class AudioAdapter(var onItemSelected: (Audio, Int) -> Unit) : RecyclerView.Adapter<AudioAdapter.AudioViewHolder>() {
    var items: ArrayList<Audio> = ArrayList()

    /**
     * A null list is ignored, and the current items stay; any other list replaces them and every
     * row is redrawn.
     */
    fun setItems(newItems: List<Audio>?) {
        if (newItems != null) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_content)?.text = item?.title
      

        // The badge shows only when isPremium equals 1. Any other value hides it, which also
        // clears a badge left on a recycled row.
        if (item?.isPremium == 1) {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.show()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.hide()
        }


        // A selected row gets the tick image, the title as the tick's description, and white text.
        // Other rows get a transparent tick and white_70 text.
        if (item?.isSelected == true) {
            holder.itemView.findViewById<ImageView>(R.id.im_tick)?.setImageResource(R.drawable.ic_tick_option)
            holder.itemView.findViewById<ImageView>(R.id.im_tick)?.contentDescription = item.title
            holder.itemView.findViewById<TextView>(R.id.tv_content)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.im_tick)?.setImageResource(android.R.color.transparent)
            holder.itemView.findViewById<TextView>(R.id.tv_content)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))
        }
        holder.itemView.findViewById<ImageView>(R.id.im_tick)?.tag = holder.absoluteAdapterPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radiobutton_option, parent, false)
        return AudioViewHolder(onItemSelected, view)
    }

    /**
     * Keeps the callback it was given when created, so later changes to the adapter's
     * onItemSelected don't reach holders that already exist.
     */
    inner class AudioViewHolder(var onItemSelected: (Audio, Int) -> Unit, view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnDebouncedClickListener {
                val index = view.findViewById<ImageView>(R.id.im_tick)?.tag as Int
                val item = items[index]
                this@AudioViewHolder.onItemSelected.invoke(item, index)
            }
        }
    }
}

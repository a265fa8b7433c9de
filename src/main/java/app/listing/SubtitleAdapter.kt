/*
 * Lists subtitle tracks as option rows, each with a VIP badge and a selection tick, and reports
 * the tapped subtitle and its index to the callback. Binding stores the row's adapter position in
 * the tick view's tag; the click listener set up in the holder reads that tag to fetch the
 * subtitle from the adapter's items. Because rows are recycled, the tag is rewritten on every bind
 * so a tap matches what the row now shows.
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
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import app.ui.setOnDebouncedClickListener

class SubtitleAdapter(var onItemSelected: (Subtitle, Int) -> Unit) : RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder>() {
    var items: ArrayList<Subtitle> = ArrayList()

    /**
     * A null argument changes nothing; otherwise the items are cleared and refilled, and the whole
     * list is redrawn.
     */
    fun setItems(newItems: List<Subtitle>?) {
        if (newItems != null) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_content)?.text = item?.title

        // The badge shows only for isPremium equal to 1, and is hidden for every other value, so
        // reused rows don't keep a stale badge.
        if (item?.isPremium == 1) {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.show()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgVIP)?.hide()
        }

        // When selected, the row shows the tick image, uses the title as the tick's content
        // description, and turns the text white; otherwise the tick is transparent and the text is
        // white_70.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radiobutton_option, parent, false)
        return SubtitleViewHolder(onItemSelected, view)
    }

    /**
     * The holder is an inner class so its click handler can read the adapter's items. The callback
     * is fixed when the holder is created.
     */
    inner class SubtitleViewHolder(var onItemSelected: (Subtitle, Int) -> Unit, view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnDebouncedClickListener {
                val index = view.findViewById<ImageView>(R.id.im_tick)?.tag as Int
                val item = items[index]
                this@SubtitleViewHolder.onItemSelected.invoke(item, index)
            }
        }
    }
}

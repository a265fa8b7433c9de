/*
 * Shows notification messages as noti_item rows. Each row has a read marker, a title, an HTML
 * body, a relative time and an image, plus three tap targets. Taps are forwarded to
 * OnNotificationActionListener through ItemActionClickListener. updateItemStatus changes one
 * item's status and rebinds only that row.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.messag.Item

class NotificationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = ArrayList<Item>()
    /**
     * Must be set before rows bind. While it is null, onBindViewHolder writes nothing, so rows
     * show whatever the layout or a recycled view already holds.
     */
    var listener1:OnNotificationActionListener? = null
    interface OnNotificationActionListener {
        // When user click an item
        fun onAction(item: Item, position: Int, action: Any?)
    }


    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Positions outside items are ignored. notifyItemChanged makes RecyclerView rebind the row so
     * the marker and label follow the new status.
     */
    fun updateItemStatus(position: Int, newStatus: Int) {
        if (position in items.indices) {
            items[position].status = newStatus
            notifyItemChanged(position)
        }
    }
    override fun getItemCount() = items.size

    /**
     * Status 0 shows ivread and labels tv_read with stt_read. Any other status hides ivread with
     * INVISIBLE, which keeps its space in the layout, and uses stt_un_read.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as NotificationHolder
        val listener = listener1
        listener?.let { listener ->
            val item = items[position]

            // Read-status indicator follows the item status
            if (item.status == 0) {
                holder.itemView.findViewById<View>(R.id.ivread)?.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.ivread)?.visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_des)?.visibility = View.VISIBLE

            // The foreground sends action code 0 and delete sends 1. readnoti uses the other
            // ItemActionClickListener constructor, which takes the item first and no action code.
            // Each passes the bind-time position.
            holder.itemView.findViewById<LinearLayout>(R.id.foregroundContainer)?.setOnClickListener(ItemActionClickListener( listener, item, position, 0))
            holder.itemView.findViewById<LinearLayout>(R.id.delete)?.setOnClickListener(ItemActionClickListener(listener, item, position, 1))
            holder.itemView.findViewById<LinearLayout>(R.id.readnoti)?.setOnClickListener(ItemActionClickListener( item, listener, position))

            if (item.status == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_read)?.setText(R.string.stt_read)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_read)?.setText(R.string.stt_un_read)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_des)?.text =item.title

            // The content is parsed as HTML in compact mode, so markup becomes styled text.
            holder.itemView.findViewById<TextView>(R.id.tv_des_1)?.text = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // A null createdAt leaves the time text null, which a TextView shows as empty.
            holder.itemView.findViewById<TextView>(R.id.tv_des_3)?.text = item.createdAt?.toLong()?.let { DateTimeUtils.formatTimeAgo(it) }


            if (item.title.length > 0) {
                holder.itemView.findViewById<ImageView>(R.id.iv_des)?.let { ImageLoader.setDescription(it,item.title) }
            }

            // The image loads with the vertical placeholder, center-cropped, and both source and
            // result are disk-cached.
            Glide.with(holder.itemView.context)
                .load(item.image)
                .placeholder(R.drawable.ic_empty_v)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_des))

            holder.itemView.findViewById<ImageView>(R.id.iv_des)?.let { ImageLoader.setDescription(it,item.title) }



        }


    }



    /**
     * viewType is ignored; every row inflates noti_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val  view = LayoutInflater.from(parent.context).inflate(R.layout.noti_item, parent, false)
        return  NotificationHolder(view)
    }
}

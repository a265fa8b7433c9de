/*
 * Binds shop comments to rows of shop_comment_item, showing each comment's author name, message
 * and circular avatar. A pinned comment gets a pin icon beside the name and no time; any other
 * comment shows how long ago it was posted. The items list is replaced as a whole by notifyData or
 * grown at the front by insertComment, and getItemCount and onBindViewHolder read it by position.
 */
package app.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.timeunit.DateTimeUtils as DateUtils
import app.timeunit.DurationUnit
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.ItemVieShop

class CommentAdapter : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * Backing list read by position; code that changes it directly has to notify the adapter
     * itself.
     */
    var items: ArrayList<ItemVieShop> = ArrayList()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tvname)?.setText(item.user.name)
        // createdAt is read as seconds, turned into a date, and that date's time value feeds the
        // relative-time text.
        val date = DateUtils.toDate(item.createdAt, DurationUnit.SECONDS)
        val timeAgo = DateUtils.formatTimeAgo(date.time)
        // Only pin == 1 counts as pinned. Each branch sets all three texts and the name drawable
        // because recycled rows keep what an earlier item set.
        if (item.pin == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvdate)?.setText("")
            holder.itemView.findViewById<TextView>(R.id.tvdes)?.setText(item.message)
            holder.itemView.findViewById<TextView>(R.id.tvname)
                ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pin, 0)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvdes)?.setText(item.message)
            holder.itemView.findViewById<TextView>(R.id.tvdate)?.setText(timeAgo)
            holder.itemView.findViewById<TextView>(R.id.tvname)
                ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.itemView.setBackgroundResource(R.color.trans)
        }
        // A failed avatar load shows the default avatar drawable.
        Glide.with(holder.itemView).load(item.user.avatar).circleCrop()
            .error(R.drawable.ic_avatar_default_coment)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivavata))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shop_comment_item, parent, false)
        )
    }

    /** Shows the given list, replacing what was shown. */
    fun notifyData(list: List<ItemVieShop>) {
        // The list is cleared first so the new items are not appended to old ones, then the whole
        // list is redrawn, since no per-item change is computed.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Puts a newly posted comment at the top. */
    fun insertComment(item: ItemVieShop) {
        // Index 0 puts the new comment at the top of the list.
        items.add(0, item)
    }

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows a list of comments in a RecyclerView, where a null entry in the comments list stands for a
 * load-more spinner row. Callers change the list through addComments, submitList,
 * addLoadMorePlaceholder and insertPinned, and each of these issues the matching RecyclerView
 * notification so the rows update. getItemViewType sorts rows into spinner, pinned and plain
 * kinds. onCreateViewHolder picks the layout and holder class from that kind and the shortContent
 * flag, and onBindViewHolder fills the views by holder class. Taps on a comment row go to the
 * OnCommentClickListener with the row's position at the time of the tap.
 */
package app.ribbon

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.comment_item.view.ivavata
import kotlinx.android.synthetic.main.comment_item.view.tvdate
import kotlinx.android.synthetic.main.comment_item.view.tvdes
import kotlinx.android.synthetic.main.comment_item.view.tvname
import kotlinx.android.synthetic.main.comment_item_load_more.view.progressBar
import app.timeunit.DateTimeUtils as DateUtils
import app.timeunit.DurationUnit
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.CommentItem

/**
 * shortContent switches every non-spinner row to the short-content layout and stays fixed for the
 * adapter's lifetime.
 */
class CommentAdapter(private val listener: OnCommentClickListener, private val shortContent: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the backing rows read by every adapter callback, and null entries are spinner
     * rows. The list is public, so a caller that changes it directly must also send a matching
     * notify call.
     */
    val comments: ArrayList<CommentItem?> = ArrayList()

    fun addComments(comments: List<CommentItem>) {
        val start = this.comments.size
        this.comments.addAll(comments)
        // Only the appended range is reported: with 10 rows and 5 new comments, positions 10 to 14
        // are reported as inserted.
        notifyItemRangeInserted(start, comments.size)
    }

    /** Replaces all rows with [list]; null empties the adapter. */
    fun submitList(list: List<CommentItem?>?) {
        comments.clear()
        list?.let { comments.addAll(it) }
        // Old and new contents are not compared, so every row is rebound.
        notifyDataSetChanged()
    }

    fun addLoadMorePlaceholder(comment: CommentItem?) {
        // getItemViewType maps this null entry to view type 0, the spinner row.
        this.comments.add(null)
        notifyItemInserted(comments.lastIndex)
    }

    fun insertPinned(comment: CommentItem) {
        // a pinned comment keeps the first row, new comments go right below it
        val pinned = comments.size > 0 && comments.firstOrNull()?.pin == 1
        // With a pinned first row the new comment goes to index 1, otherwise to index 0, and the
        // same index is reported to RecyclerView.
        comments.add(if (pinned) 1 else 0, comment)
        notifyItemInserted(if (pinned) 1 else 0)
    }

    override fun getItemCount() = comments.size

    /**
     * A null entry gives 0 (spinner), pin == 1 gives 1, and anything else gives 2. Types 1 and 2
     * share one path in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when {
        comments[position] == null -> 0
        comments[position]?.pin == 1 -> 1
        else -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            comments[position]?.let { comment ->
                holder.itemView.tvname?.text = comment.user.name
                // createdAt is read in SECONDS units and turned into a Date, and that Date's
                // millisecond time is formatted as time-ago text.
                val date = DateUtils.formatTimeAgo(
                    DateUtils.toDate(
                        comment.createdAt,
                        DurationUnit.SECONDS
                    ).time
                )
                holder.itemView.setOnClickListener {
                    // The position is read when the tap happens, not captured at bind time, so
                    // rows inserted above later are taken into account. NO_POSITION means the row
                    // is gone or not yet laid out, and the tap is dropped.
                    val current = holder.adapterPosition
                    if (current != RecyclerView.NO_POSITION) listener.onItemClick(comment, current)
                }
                // The pinned look is used only for a pinned comment in the first row: it shows no
                // date and puts a pin icon at the end of the name.
                if (comment.pin == 1 && position == 0) {
                    holder.itemView.tvdate?.text = ""
                    holder.itemView.tvdes?.text = comment.message
                    holder.itemView.tvname?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_pin,
                        0
                    );
                    holder.itemView.setBackgroundResource(R.color.trans);
                } else {
                    // A recycled holder may still carry the pin icon from an earlier bind, so the
                    // icon and text are cleared before the views are refilled.
                    holder.itemView.tvdes?.text = ""
                    holder.itemView.tvname?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.itemView.tvdes?.text = comment.message
                    holder.itemView.tvdate?.text = date
                    holder.itemView.setBackgroundResource(R.color.trans);
                }
                // The default avatar drawable shows until the image loads, and the loaded image is
                // then center-cropped into the view.
                Glide.with(holder.itemView)
                    .load(comment.user.avatar)
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar_default_comment)
                    .into(holder.itemView.ivavata)
            }
        } else if (holder is ShortCommentViewHolder) {
            comments[position]?.let { comment ->
                holder.itemView.tvname?.text = comment.user.name
                val date = DateUtils.formatTimeAgo(
                    DateUtils.toDate(
                        comment.createdAt,
                        DurationUnit.SECONDS
                    ).time
                )
                holder.itemView.setOnClickListener {
                    val current = holder.adapterPosition
                    if (current != RecyclerView.NO_POSITION) listener.onItemClick(comment, current)
                }
                // Short rows always show the date, and any drawables on the date view are cleared
                // before refilling.
                holder.itemView.tvdes?.text = ""
                holder.itemView.tvdate?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.itemView.tvdes?.text = comment.message
                holder.itemView.tvdate?.text = date
                holder.itemView.setBackgroundResource(R.color.trans);
                Glide.with(holder.itemView)
                    .load(comment.user.avatar)
                    .centerCrop()
                    .placeholder(R.drawable.ic_avatar_default_comment)
                    .into(holder.itemView.ivavata)
            }
        } else if (holder is LoadMoreViewHolder) {
            // mutate() gives this bar its own drawable state, so the filter does not tint other
            // bars that share it. LightingColorFilter(WHITE, WHITE) multiplies each channel by 1
            // and then adds 255, so every channel clamps to 255 and the spinner draws white.
            holder.itemView.progressBar?.indeterminateDrawable?.mutate()?.colorFilter = LightingColorFilter(Color.WHITE, Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 always gets the spinner layout and LoadMoreViewHolder.
        val v = if (viewType == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.comment_item_load_more, parent, false)
        } else {
            if (shortContent) {
                // For short content, the holder class depends on whether any row is pinned when
                // the view is created: CommentViewHolder if one is, ShortCommentViewHolder
                // otherwise. Both wrap the short layout, and a holder keeps its class when it is
                // recycled.
                val hasPin = comments.firstOrNull { it?.pin == 1 } != null
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.comment_item_short_content, parent, false)
                return if (hasPin) CommentViewHolder(layout) else ShortCommentViewHolder(layout)
            } else {
                // Without short content, types 1 and 2 both get the full comment layout with a
                // CommentViewHolder.
                LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false)
            }
        }
        return if (viewType == 0) LoadMoreViewHolder(v) else CommentViewHolder(v)
    }

    override fun getItemId(position: Int): Long {
        // The id equals the row's position, so it changes whenever rows shift.
        return position.toLong()
    }

    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ShortCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            @JvmField
            val viewType = 0
        }
    }

    inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows watch records in a RecyclerView, where a null slot in items is drawn as a load-more row
 * instead of a record. getItemViewType maps null to type 0 and a record to type 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only record rows
 * with title, start time and watched duration. Callers change items directly and must notify the
 * adapter themselves.
 */
package kid.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.DateFormats
import app.timeunit.DateTimeUtils as DateUtils
import app.util2.capitalizeWords
import app.util2.formatDuration
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.recomment.DetailWatchItem

class DetailWatchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // A null entry stands for the load-more row.
    var items: ArrayList<DetailWatchItem?> = ArrayList()
    /**
     * Type 0 means the load-more row and 1 a record; onCreateViewHolder branches on these same
     * values.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] == null) 0 else 1

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_kid_activity_report_load_more_item, parent, false)
            LoadMoreViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.kid_activity_history_view_watched_item, parent, false)
            ItemViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Load-more rows have no fields to fill, so binding stops here.
        if (holder !is ItemViewHolder) return
        val item = items[position] ?: return
        holder.itemView.findViewById<View>(R.id.vBackgroundDart)
            ?.visibility = if (position != 0 && position % 2 == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.contentTitle ?: ""
        val tvTime = holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime)
        val raw = item.timeStarted ?: ""
        // The start time is parsed with isoDateFormat, reformatted with viDateFormat and
        // capitalized; a null, empty or unparseable value leaves the text empty.
        tvTime?.text = DateUtils.parseDate(raw, DateFormats.isoDateFormat)
            ?.let { DateUtils.formatDate(it, DateFormats.viDateFormat) }
            ?.let { capitalizeWords(it) } ?: ""
        val tvDesc = holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
        // formatDuration turns the duration into text, which is placed into the
        // kid_activity_history_watch_in string.
        tvDesc?.text = holder.itemView.context.resources.getString(R.string.kid_activity_history_watch_in, formatDuration(item.duration))
    }
}

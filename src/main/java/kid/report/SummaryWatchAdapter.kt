/*
 * Shows one row per day of watch summary. Each bind uses the day's date as the title, then picks
 * the description: a no-data message for days after today, an inactive message for a duration of
 * exactly zero, or the formatted duration otherwise. Rows alternate, with a dark background at odd
 * positions.
 */
package kid.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.DateFormats
import app.timeunit.DateTimeUtils as DateUtils
import app.util2.capitalizeWords
import app.util2.formatDuration
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.recomment.SummaryWatchItem

class SummaryWatchAdapter : RecyclerView.Adapter<SummaryWatchAdapter.SummaryViewHolder>() {
    var items: List<SummaryWatchItem> = emptyList()

    inner class SummaryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.kid_activity_history_time_watched_item, parent, false)
        return SummaryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        val item = items[position]
        // Null and zero durations are both drawn in gray60; only a positive duration is white.
        val colorId = if ((item.duration ?: 0) > 0) R.color.white else R.color.gray60
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription)?.setTextColor(ContextCompat.getColor(holder.itemView.context, colorId))
        // A null or unparseable date leaves the title empty.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = DateUtils.parseDate(item.date ?: "", DateFormats.isoDateFormat)
            ?.let { capitalizeWords(DateUtils.formatDate(it, DateFormats.viDateFormat)) } ?: ""
        val tv = holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
        val dateStr = item.date ?: ""
        val in0 = DateUtils.now()
        val in1 = DateUtils.formatDate(in0, DateFormats.isoDateFormat)
        // Days later than today have no data yet.
        val isAfterNow = (in1 != null) && run {
            val in1dt = DateUtils.parseDate(in1, DateFormats.isoDateFormat)
            val dateDt = DateUtils.parseDate(dateStr, DateFormats.isoDateFormat)
            in1dt != null && dateDt != null && dateDt.after(in1dt)
        }
        val text = if (isAfterNow) {
            holder.itemView.context.getString(R.string.kid_activity_history_no_data)
        } else {
            val dur = item.duration
            // Only exactly 0 shows the inactive message; a null duration goes to formatDuration.
            // Example: 0 shows inactive, while 90 shows formatted time.
            if (dur == null || dur != 0) {
                (formatDuration(item.duration).let { it } ?: "")
            } else {
                holder.itemView.context.getString(R.string.kid_activity_history_inactive)
            }
        }
        tv?.text = text
        // Positions 1, 3 and 5 show the dark background; 0, 2 and 4 hide it.
        holder.itemView.findViewById<View>(R.id.vBackgroundDart)?.visibility =
            if (position != 0 && position % 2 == 1) View.VISIBLE
            else View.GONE
    }
}

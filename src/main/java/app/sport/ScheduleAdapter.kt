/*
 * Shows a match schedule as one row per calendar day, and each row holds a nested vertical list of
 * that day's matches. groupByDate parses each match's matchDate with the "yyyy-MM-dd HH:mm"
 * pattern and keys it by its "yyyy-MM-dd" form. It fills two parallel lists, dates and matchesMap,
 * whose indices match adapter positions. onBindViewHolder then formats the day heading for the
 * device language and passes the day's matches to a new MatchScheduleAdapter.
 */
package app.sport

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.sport.MatchSchedule
import dorvivio.phim.tv.shared.models.sport.MatchScheduleItem

class ScheduleAdapter : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    /**
     * dates[i] and matchesMap[i] describe the same row, and groupByDate always replaces both
     * together.
     */
    var dates = ArrayList<String>()
    var matchesMap = ArrayList<List<MatchScheduleItem>>()

    @SuppressLint("NotifyDataSetChanged")
    fun groupByDate(scheduleDto: MatchSchedule) {
        this.dates.clear()
        matchesMap.clear()
        scheduleDto.take(4)
        // groupBy keeps keys in first-seen order, so rows follow the input order. For example, two
        // matches on one day followed by one on the next give two rows, and the first row holds
        // two matches.
        val groupedByDate = scheduleDto.groupBy { schedule ->
            val matchDate = schedule.matchDate
            val utcDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            var date: Date? = null
            val dateString =
                try {
                    date = utcDateFormat.parse(matchDate)
                    val vietnamDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    vietnamDateFormat.format(date ?: "")
                } catch (e: Exception) {
                    // If parsing throws, date is still null, so the key becomes the string "null".
                    // All unparseable matches then share one row, which gets no heading when
                    // bound.
                    date.toString()
                }
            dateString
        }

        // The grouped map yields keys and values in the same order, which keeps the two lists
        // aligned.
        this.dates.addAll(groupedByDate.keys)
        matchesMap.addAll(groupedByDate.values)
        notifyDataSetChanged()
    }


    /** Shows the given schedule, grouped by match day (see groupByDate). */
    fun setItems(schedule: MatchSchedule) = groupByDate(schedule)

    override fun getItemCount(): Int = dates.size

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        // This holder is kept out of the recycle pool, so its nested list is not reused for
        // another day.
        holder.setIsRecyclable(false)
        val date = dates[position]
        val listResults = matchesMap[position]
        holder.itemView.tag = date
        // The heading is left unset for an empty key and for the "null" key that failed parsing
        // produces.
        if (date.isNotEmpty() && date != "null") {
            val tv = holder.itemView.findViewById<AppCompatTextView>(R.id.tvDate)
            val utcDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var parsedDate: Date? = null
            val dateString =
                try {
                    parsedDate = utcDateFormat.parse(date)
                    // Vietnamese locales get an extra quoted word between the weekday and dd/MM.
                    // Other locales get the weekday, a dash and dd/MM.
                    val isVie = Locale.getDefault().language == "vi"
                    if (isVie) {
                        SimpleDateFormat(
                            "EEEE '- ng\u00e0y' dd/MM",
                            Locale.getDefault()
                        )
                            .format(parsedDate ?: "")
                    } else {
                        SimpleDateFormat(
                            "EEEE '- 'dd/MM",
                            Locale.getDefault()
                        )
                            .format(parsedDate ?: "")
                    }
                } catch (e: Exception) {
                    // After a parse failure parsedDate is still null, so the heading reads "null".
                    parsedDate.toString()
                }
            tv.text = dateString
        }

        // Each bind creates a new nested adapter and a new single-column layout manager.
        val scheduleAdapter = MatchScheduleAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.rvListSchedule)?.layoutManager =
            GridLayoutManager(
                holder.itemView.context,
                1,
                GridLayoutManager.VERTICAL, false
            )
        holder.itemView.findViewById<RecyclerView>(R.id.rvListSchedule)?.adapter = scheduleAdapter
        scheduleAdapter.apply {
            matches.clear()
            // The cast relies on groupBy having built each value list as an ArrayList.
            matches.addAll(listResults as ArrayList<MatchScheduleItem>)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        // Inflates item_group_date, whose tvDate and rvListSchedule views onBindViewHolder looks
        // up.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_date, parent, false)
        return ScheduleViewHolder(view)
    }

    inner class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

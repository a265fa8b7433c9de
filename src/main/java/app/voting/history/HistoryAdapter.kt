/*
 * Renders the flat vote-history list built by HistoryLoadHandler in a RecyclerView. Each item's
 * type field picks the layout in onCreateViewHolder and the branch in onBindViewHolder, so type 1
 * rows get the vote layout and type 0 rows the date header layout. Timestamps are epoch seconds,
 * turned into text by the private formatTimestamp extension.
 */
package app.voting.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dorvivio.phim.tv.shared.models.voting.VoteHistoryItem

class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not refresh the view by itself; a notify call is needed after
     * assignment.
     */
    var items: List<VoteHistoryItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The raw type value becomes the view type, matching the viewType == 1 check in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder created here is a HistoryViewHolder.
        val historyViewHolder = holder as HistoryViewHolder

        items[position].let {
            // Type 0 is a date header, any other type a single vote
            if (it.type == 0) {
                historyViewHolder.itemView.findViewById<AppCompatTextView>(dorvivio.phim.tv.R.id.tv_date).text =
                    it.createdAt.formatTimestamp("dd/MM/yyyy")
            } else {
                val tvOption = historyViewHolder.itemView.findViewById<AppCompatTextView>(dorvivio.phim.tv.R.id.tv_option)
                val dataModel = it.data
                historyViewHolder.itemView.findViewById<View>(dorvivio.phim.tv.R.id.divider).visibility = when {
                    it.showTopDivider -> View.VISIBLE
                    else -> View.GONE
                }
                tvOption.text = dataModel?.optionName

                // Groups thousands with commas, so 1234567 renders as 1,234,567; a record without
                // data shows 0.
                historyViewHolder.itemView.findViewById<AppCompatTextView>(dorvivio.phim.tv.R.id.tv_vote_count).text =
                    DecimalFormat("#,###,###", DecimalFormatSymbols(Locale.ENGLISH).apply {
                        decimalSeparator = ','
                        groupingSeparator = ','
                    }).format(it.data?.luckyDrawNumber ?: 0)
                historyViewHolder.itemView.findViewById<AppCompatTextView>(dorvivio.phim.tv.R.id.tv_vote_time).text =
                    (it.data?.createdAt ?: 0L).formatTimestamp("HH:mm:ss")
            }
        }
    }

    /**
     * Multiplies epoch seconds by 1000 for Date's milliseconds, so 1 becomes 1000 ms; any
     * formatting exception yields null instead of throwing.
     */
    private fun Long.formatTimestamp(format: String): String? {
        return try {
            SimpleDateFormat(format, Locale.getDefault()).run {
                format(Date(this@formatTimestamp * 1000L))
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == 1) {
                    dorvivio.phim.tv.R.layout.item_history
                } else {
                    dorvivio.phim.tv.R.layout.item_history_header
                },
                parent,
                false
            )
        )
    }

    /**
     * Holds no view references, so binding looks views up with findViewById on every bind.
     */
    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

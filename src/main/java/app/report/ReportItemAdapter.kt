package app.report

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ReportItem
import app.ui.setOnDebouncedClickListener

/**
 * onItemSelected receives the item after its isChecked has been updated from the checkbox.
 */
class ReportItemAdapter(val onItemSelected: (ReportItem) -> Unit) : RecyclerView.Adapter<ReportItemAdapter.ReportViewHolder>() {
    val items = ArrayList<ReportItem>()

    inner class ReportViewHolder(val onItemSelected: (ReportItem) -> Unit, itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is attached once per holder, but holders are reused across rows. So the
            // row index is read from the tag at click time.
            itemView.findViewById<CheckBox>(R.id.rbReportItem)?.setOnDebouncedClickListener {
                // The bound position is kept in the checkbox tag.
                val index = itemView.findViewById<CheckBox>(R.id.rbReportItem)?.tag as Int
                // This relies on onBindViewHolder having stored an Int tag. A missing tag makes
                // the cast throw.
                val inst = items[index]
                inst.isChecked = itemView.findViewById<CheckBox>(R.id.rbReportItem)?.isChecked == true
                onItemSelected(items[index])
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ReportItem>?) {
        // A null list keeps the current items. An empty list clears them.
        list?.let {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<CheckBox>(R.id.rbReportItem)?.text = item.title
        val description = item.description
        // An empty description hides the row, but the text is still assigned.
        if (description.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tvReportDesc)?.show()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvReportDesc)?.hide()
        }
        holder.itemView.findViewById<TextView>(R.id.tvReportDesc)?.text = description
        // This stores the holder's position for the click listener.
        holder.itemView.findViewById<CheckBox>(R.id.rbReportItem)?.tag = holder.absoluteAdapterPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val inflated = LayoutInflater.from(parent.context).inflate(R.layout.item_report, parent, false)
        return ReportViewHolder(onItemSelected, inflated)
    }
}

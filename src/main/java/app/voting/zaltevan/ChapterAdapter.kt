/*
 * Shows a list of ResultQuestion items as radio-style rows and tracks the chosen row through the
 * shared selectedIndex. onBindViewHolder marks a row checked when its adapter position equals
 * selectedIndex, and styles its text to match. A debounced tap in ChapterViewHolder moves
 * selectedIndex, redraws the whole list, then hands the question and index to onItemSelected.
 */
package app.voting.zaltevan

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class ChapterAdapter(var lines: Int, var onItemSelected: (ResultQuestion, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; callers that change it must notify
     * the adapter themselves.
     */
    var questions = arrayListOf<ResultQuestion>()
    /**
     * Adapter position of the checked row; starting at 0 checks the first row on first bind, and a
     * value outside the list checks none.
     */
    var selectedIndex = 0


    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = questions.get(position)
        // The tag carries the bound question so the click handler can read it back without
        // indexing questions.
        holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.tag = item
        // Removing the button drawable hides the radio circle, so only text weight and color show
        // the selection.
        holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.buttonDrawable = null
        // Check state is derived from selectedIndex on every bind, so a reused view never keeps
        // its earlier check.
        holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.isChecked =
            holder.absoluteAdapterPosition == selectedIndex
        if (holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.isChecked == true) {
            // The checked row gets its content wrapped in bold tags and parsed as HTML, in one
            // color; other rows get plain content in a second color.
            holder.itemView.findViewById<RadioButton>(R.id.radTitle)
                ?.text = HtmlCompat.fromHtml("<b>${item.content}</b>", HtmlCompat.FROM_HTML_MODE_COMPACT)
            holder.itemView.findViewById<RadioButton>(R.id.radTitle)
                ?.setTextColor(Color.parseColor("#0E233A"))
        } else {
            holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.text = item.content
            holder.itemView.findViewById<RadioButton>(R.id.radTitle)?.setTextColor(Color.parseColor("#DEDEDE"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sd_chapter_item, parent, false)
        return ChapterViewHolder(
            onItemSelected,
            view
        )
    }

    /**
     * Inner so the click handler can read and write the adapter's selectedIndex and call
     * notifyDataSetChanged.
     */
    inner class ChapterViewHolder(
        val onItemSelected: (ResultQuestion, Int) -> Unit,
        itemview: View?
    ) :
        RecyclerView.ViewHolder(
            itemview!!
        ) {
        init {
            itemView.findViewById<RadioButton>(R.id.radTitle).setDebouncedClick {
                // Only a change of row redraws the list; tapping the checked row again still
                // reports it. Example: selectedIndex 0, tap row 2, selectedIndex becomes 2, all
                // rows rebind, callback gets (question at 2, 2).
                if (absoluteAdapterPosition != selectedIndex) {
                    selectedIndex = absoluteAdapterPosition
                    notifyDataSetChanged()
                }
                onItemSelected.invoke(
                    itemView.findViewById<RadioButton>(R.id.radTitle)?.tag as ResultQuestion,
                    selectedIndex
                )
            }

        }
    }


}

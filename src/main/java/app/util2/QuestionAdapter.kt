/*
 * Lists ResultQuestion entries as checkable text buttons showing each question's content. The row
 * at selectedPosition is checked and bold, and every other row is normal weight. A tap in a holder
 * updates selectedPosition and rebinds all rows with notifyDataSetChanged, so only one stays
 * checked. It then passes the tapped item and its index to onItemSelected.
 */
package app.util2

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import kotlinx.android.synthetic.main.zaltevan_chapter_item.view.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class QuestionAdapter(
    var columns: Int,
    var onItemSelected: (ResultQuestion, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<ResultQuestion> = ArrayList()
    var selectedPosition: Int = 0

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QuestionViewHolder).run {
            val suggest = items[position]

            // The tag keeps the bound question, so the listener attached once in init reads the
            // current item after the view is recycled.
            itemView.radTitle?.tag = suggest
            itemView.radTitle?.text = suggest.content

            itemView.radTitle?.buttonDrawable = null
            itemView.radTitle?.isChecked =
                holder.absoluteAdapterPosition == selectedPosition

            // Both branches set the typeface, because a recycled view may still be bold from a row
            // it showed before.
            if (itemView.radTitle?.isChecked == true) {
                itemView.radTitle.setTypeface(null, Typeface.BOLD)
            } else {
                itemView.radTitle.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.zaltevan_chapter_item, parent, false)
        return QuestionViewHolder(onItemSelected, view)
    }

    override fun getItemCount(): Int = items.size

    inner class QuestionViewHolder(
        var onItemSelected: (ResultQuestion, Int) -> Unit,
        itemView: View,
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.radTitle.setOnDebouncedClickListener {
                // Tapping the row that is already selected skips the rebind but still calls
                // onItemSelected.
                if (absoluteAdapterPosition != selectedPosition) {
                    selectedPosition = absoluteAdapterPosition
                    notifyDataSetChanged()
                }

                onItemSelected(
                    (itemView.radTitle?.tag as ResultQuestion),
                    selectedPosition
                )
            }
        }
    }
}

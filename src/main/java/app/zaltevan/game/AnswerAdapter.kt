/*
 * Shows a list of answer options in a RecyclerView, labelling each row by its position and styling
 * it from the option's status. The adapter reads a public, mutable options list that callers
 * replace or edit. It has no notify calls of its own, so whoever changes the list or an option's
 * status must refresh the adapter for rows to redraw. Each bound row gets a click handler built
 * from this adapter and that row's position. The listener given at construction is exposed as a
 * public property.
 */
package app.zaltevan.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.zaltevan_game.Option
import dorvivio.phim.tv.shared.models.zaltevan_game.OptionStatus

class AnswerAdapter(val listener: AnswerListener) :
    RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder>() {

    /**
     * Backing data for every row. Order matters, because the position in this list decides the
     * letter shown. Assigning a new list does not redraw anything by itself.
     */
    var options: java.util.ArrayList<Option> = ArrayList()
    var enabled = true

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_answer, parent, false)
        return AnswerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val option = options[position]
        // Letters come from position, not from the option. Positions 0, 1 and 2 get A, B and C,
        // and every later position gets D; for example, five options show A, B, C, D, D.
        val text = when (position) {
            0 -> "A. ${option.content}"
            1 -> "B. ${option.content}"
            2 -> "C. ${option.content}"
            else -> "D. ${option.content}"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_answer).text = text
        // A null status is written back into the shared option as NORMAL, so binding changes the
        // data model. The when below then falls to its else branch.
        if (option.status == null) option.status = OptionStatus.NORMAL
        // Each branch sets the background, alpha, count visibility and icon visibility again.
        // Holders are recycled, so any property a branch skipped would keep the previous row's
        // look.
        when (option.status) {
            OptionStatus.SELECTED -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer_selected)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 1.0f
                holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.GONE
            }
            // SUCCESS and CORRECT share the correct background. Only SUCCESS shows the status
            // icon, set here to the correct-answer image.
            OptionStatus.SUCCESS -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer_correct)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 1.0f
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.VISIBLE
                // The count is shown only when answerCount is non-null; string concatenation turns
                // 12 into "12". When it is null the view is hidden, so a recycled row shows no
                // stale number.
                if (option.answerCount != null) {
                    holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.answer_count).text =
                        "" + option.answerCount
                } else holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).setImageResource(R.drawable.ic_correct_answer)
            }
            OptionStatus.INCORRECT -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer_incorrect)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 1.0f
                if (option.answerCount != null) {
                    holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.answer_count).text = "" + option.answerCount
                } else holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).setImageResource(R.drawable.ic_incorrect_answer)
            }
            OptionStatus.CORRECT -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer_correct)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 1.0f
                if (option.answerCount != null) {
                    holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.answer_count).text = "" + option.answerCount
                } else holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.GONE
            }
            // UNSELECTED dims the row to half opacity and hides both the count and the icon.
            OptionStatus.UNSELECTED -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 0.5f
                holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.GONE
            }
            // RESPONSE_NORMAL is dimmed like UNSELECTED, but it still shows the answer count when
            // one is present.
            OptionStatus.RESPONSE_NORMAL -> {
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 0.5f
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.GONE
                if (option.answerCount != null) {
                    holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.answer_count).text = "" + option.answerCount
                } else holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
            }
            else -> {
                // NORMAL and any status not listed above render as a plain, fully opaque row with
                // no count and no icon.
                holder.itemView.findViewById<TextView>(R.id.tv_answer).background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_answer)
                holder.itemView.findViewById<TextView>(R.id.tv_answer).alpha = 1.0f
                holder.itemView.findViewById<TextView>(R.id.answer_count).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.im_answer_status).visibility = View.GONE
            }
        }
        // The handler captures the position at bind time. After items are reordered or removed,
        // rows must be rebound so that clicks match the right option.
        holder.itemView.setOnClickListener(ItemClickListener(this, position))
    }

    /**
     * Plain holder with no cached views; every bind looks the views up with findViewById.
     */
    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

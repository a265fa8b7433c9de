/*
 * Adapter for the list of restricted titles, which owns its items in a public mutable list. Each
 * row shows the title and hides its divider on the last row. Its delete icon removes the row from
 * the list, notifies the RecyclerView, then calls onItemRemoved with the removed item and its
 * former position.
 */
package app.restriction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.RestrictedContentDetail

class RestrictedContentAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount reads this list's size, so changes made from outside must be followed by the
     * matching notify call.
     */
    val items =
        ArrayList<RestrictedContentDetail>()

    /**
     * Defaults to a callback that does nothing, so removal works before any listener is set.
     */
    var onItemRemoved:
        (RestrictedContentDetail, Int) -> Unit =
        DefaultRemoveCallback

    object DefaultRemoveCallback :
        (RestrictedContentDetail, Int) -> Unit {
        override fun invoke(
            content: RestrictedContentDetail,
            position: Int
        ) {
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutRes =
            R.layout.item_title_restriction
        val view =
            LayoutInflater.from(parent.context).inflate(
                layoutRes,
                parent,
                false
            )
        return RestrictedContentViewHolder(
            view
        )
    }

    override fun getItemCount(): Int =
        items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val vh =
            holder as RestrictedContentViewHolder
        val item = items[position]
        // -1 is RecyclerView.NO_POSITION, meaning the holder is not currently bound to a position
        // in this adapter.
        if (vh.getBindingAdapterPosition() ==
            -1
        ) {
            return
        }

        vh.itemView
            .findViewById<AppCompatTextView>(
                R.id.tvTitle
            )?.setText(item.title)
        // With three items, rows 0 and 1 show the divider and row 2 hides it.
        vh.setDividerVisible(
            vh.getBindingAdapterPosition() !=
                items.size - 1
        )
        vh.itemView
            .findViewById<AppCompatImageView>(
                R.id.ivDelete
            )?.let {
                // The position is read at click time, not taken at bind time, because earlier
                // removals shift the rows after them.
                it
                    .setOnDebouncedClickListener {
                        val pos =
                            vh.getBindingAdapterPosition()
                        // A detached holder reports -1, and an index past the end cannot be
                        // removed, so both clicks are ignored.
                        if (pos == -1 ||
                            vh.getBindingAdapterPosition() >=
                            items.size
                        ) {
                            return@setOnDebouncedClickListener
                        }
                        items.removeAt(
                            vh.getBindingAdapterPosition()
                        )
                        notifyItemRemoved(
                            vh.getBindingAdapterPosition()
                        )
                        // item is the object bound earlier, and pos is its index just before
                        // removal.
                        onItemRemoved(
                            item,
                            pos
                        )
                    }
            }
    }

    inner class RestrictedContentViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * GONE takes the divider out of the layout instead of leaving blank space.
         */
        fun setDividerVisible(visible: Boolean) {
            itemView
                .findViewById<View>(
                    R.id.vDivider
                )?.setVisibility(
                    if (visible)
                        View.VISIBLE
                    else
                        View.GONE
                )
        }
    }
}

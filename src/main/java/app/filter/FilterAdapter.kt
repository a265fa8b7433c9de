/*
 * Lists Filter names and reports a tap through onItemSelected with the row's adapter position and
 * its Filter. The owner fills filters, sets selectedPosition and notifies, and binding then styles
 * the one matching row. Binding stores each row's Filter in the title view's tag, and the holder's
 * click listener reads it back from there, so a row only reacts once it has been bound.
 */
package app.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import app.ui.setOnDebouncedClickListener as setOnSafeClickListener

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Filter

class FilterAdapter(
    val onItemSelected: (Int, Filter) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    /**
     * -1 matches no adapter position, so nothing is highlighted until the owner sets it.
     */
    var selectedPosition = -1
    val filters = arrayListOf<Filter>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount() = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterViewHolder(
            onItemSelected,
            LayoutInflater.from(parent.context).inflate(R.layout.filter_item, parent, false)
        )

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        with(holder) {
            // Rows are kept out of the recycle pool because nothing resets the selected styling,
            // which would otherwise follow a reused view to another item.
            this.setIsRecyclable(false)
            val item = filters[position]
            itemView.findViewById<TextView>(R.id.txtTitle)?.apply {
                tag = item
            }
            itemView.findViewById<TextView>(R.id.txtTitle)?.text = item.name
            // The selected filter is shown bold, white and larger
            if (absoluteAdapterPosition == selectedPosition) {
                itemView.findViewById<TextView>(R.id.txtTitle)
                    ?.setTextAppearance(R.style.DorviVioTextAppearance_Bold)
                itemView.findViewById<TextView>(R.id.txtTitle)
                    ?.setTextColor(
                        ResourcesCompat.getColor(
                            itemView.resources,
                            R.color.white,
                            null
                        )
                    )
                itemView.findViewById<TextView>(R.id.txtTitle)?.textSize = 20F
            }
        }
    }


    inner class FilterViewHolder(
        private val onItemSelected: (Int, Filter) -> Unit,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        init {
            // The Filter is read from the tag at click time rather than captured here, and a title
            // without a Filter tag ignores the click.
            view.findViewById<TextView>(R.id.txtTitle)?.setOnSafeClickListener {
                itemView.findViewById<TextView>(R.id.txtTitle)
                    ?.tag?.takeIf { it is Filter }
                    ?.let { onItemSelected(absoluteAdapterPosition, it as Filter) }
            }
        }
    }
}

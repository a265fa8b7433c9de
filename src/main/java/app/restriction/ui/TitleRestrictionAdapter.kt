/*
 * Shows pages of restricted content, one row per RestrictedContentsDetailResponse, and each row
 * holds its own vertical list driven by a RestrictedContentAdapter kept in the view holder.
 * Binding copies the page's details into that inner adapter and shows the loading animation or the
 * empty state. It also installs an onItemRemoved hook that forwards removals to detailCallback
 * with the outer page position. The caller replaces items and uses shouldLoadPage to tell whether
 * a page is still marked as loading.
 */
package app.restriction.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.RestrictedContentDetail
import dorvivio.phim.tv.shared.models.RestrictedContentsDetailResponse

class TitleRestrictionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<RestrictedContentsDetailResponse>()

    // define callback when selected restricted detail item
    var detailCallback: (RestrictedContentDetail, Int) -> Unit = EmptyDetailCallback

    private object EmptyDetailCallback: (RestrictedContentDetail, Int) -> Unit {
        override fun invoke(detail: RestrictedContentDetail, i: Int) {}
    }

    class TitleRestrictionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * This adapter is created once per holder and reused whenever the holder is rebound to a
         * different page.
         */
        val tabAdapter = RestrictedContentAdapter()

        fun setEmptyState(isEmpty: Boolean) {
            itemView.findViewById<AppCompatImageView>(
                R.id.ivEmpty
            )?.visibility = if (isEmpty) {
                View.VISIBLE
            } else {
                View.GONE
            }
            itemView.findViewById<AppCompatTextView>(
                R.id.tvEmpty
            )?.visibility = if (isEmpty) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * check the item is loading or not
     */
    fun shouldLoadPage(position: Int): Boolean {
        // An index past either end counts as not loading, so the method returns false instead of
        // throwing.
        return items.getOrNull(position)?.isLoading == true
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as TitleRestrictionViewHolder)
        val item = items[position]

        viewHolder.itemView.findViewById<RecyclerView>(
            R.id.rvTitleRestrictionPage
        )?.apply {

            layoutManager = LinearLayoutManager(
                viewHolder.itemView.context, LinearLayoutManager.VERTICAL, false
            )
            adapter = viewHolder.tabAdapter

            // Check empty state when data updated
            viewHolder.setEmptyState(item.items != null && item.items.isNullOrEmpty())

            // handle display loading
            viewHolder.itemView.findViewById<LottieAnimationView>(
                R.id.lottieLoading
            )?.visibility = if (item.isLoading) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The inner list is cleared before copying, so a reused holder never shows details
            // from its previous page; a null list leaves it empty.
            viewHolder.tabAdapter.items.apply { clear() }.addAll(
                item.items ?: arrayListOf()
            )
            viewHolder.tabAdapter.notifyDataSetChanged()
            // Inside apply, findViewHolderForAdapterPosition searches the inner list. When the
            // inner holder at itemCount - 1 is found, the empty state follows the inner adapter's
            // current size, and that holder's divider is hidden if the size equals itemCount. When
            // no holder is found, neither the empty state nor the divider changes.
            viewHolder.tabAdapter.onItemRemoved = { detail, itemCount ->
                detailCallback(detail, position)
                findViewHolderForAdapterPosition(itemCount - 1)?.let {
                    viewHolder.tabAdapter.items.size.let {
                        viewHolder.setEmptyState(it == 0)
                    }
                    // hide the divider of the item that is now the last one
                    if (it is RestrictedContentAdapter.RestrictedContentViewHolder
                        && viewHolder.tabAdapter.items.size == itemCount
                    ) {
                        it.setDividerVisible(false)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return TitleRestrictionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_title_restriction_page, parent, false)
        )
    }
}

/*
 * Shows sections of details items, each keyed by an Int, as rows holding either a three-column
 * grid or an empty-state message with a go-home button. Sections arrive one at a time through
 * addSection, which keeps them sorted by key. Each bind of a non-empty section builds a new
 * ContentRibbonAdapter whose clicks go to RentedItemClickListener, which reads navController and
 * preferenceStorage back from this adapter.
 */
package welvera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.OutStreamAdsProvider
import app.prefs.AppPreferences
import app.ribbon.ContentRibbonAdapter
import app.ui.setOnDebouncedClickListener
import dagger.hilt.android.EntryPointAccessors
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class WelveRaAdapter(
    val preferenceStorage: AppPreferences,
    val navController: NavController?,
    val compactMargin: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Pair<Int, List<DetailsItem>>>()
    var onDataChanged: () -> Unit = {}

    /**
     * Sorting is by key, ascending, so adding key 1 then key 0 puts key 0 first. The adapter is
     * notified and onDataChanged fires only with at least two sections or with compactMargin set;
     * a single section with compactMargin false changes the list without notifying.
     */
    fun addSection(section: Pair<Int, List<DetailsItem>>) {
        items.add(section)
        if (items.size > 1) {
            items.sortWith(PairFirstComparator())
        }
        if (items.size > 1 || compactMargin) {
            notifyDataSetChanged()
            onDataChanged.invoke()
        }
    }

    class PairFirstComparator : Comparator<Pair<Int, List<DetailsItem>>> {
        override fun compare(left: Pair<Int, List<DetailsItem>>, right: Pair<Int, List<DetailsItem>>): Int {
            return compareValues(left.first, right.first)
        }

    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int {
        // Type 0 (empty state) for an empty list, 1 (grid) otherwise; onCreateViewHolder uses the
        // same numbers to choose the layout.
        return if (items[position].second.isNullOrEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val (_, list) = items[position]
            if (!list.isNullOrEmpty()) {
                // A new ContentRibbonAdapter is built on every bind, with the ads provider taken
                // from the Hilt application entry point.
                val adp = ContentRibbonAdapter(
                    RentedItemClickListener(
                        this,
                        holder
                    ), true, EntryPointAccessors.fromApplication(holder.itemView.context.applicationContext, OutStreamAdsProvider::class.java), preferenceStorage
                )
                holder.itemView.findViewById<RecyclerView>(R.id.rvTvod)?.apply {
                    // In compact mode the grid's top margin is set to zero; assigning layoutParams
                    // again makes the view apply it.
                    if (compactMargin) {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.let { ll ->
                            ll.topMargin = 0
                            layoutParams = ll
                        }
                    }
                    layoutManager = GridLayoutManager(holder.itemView.context, 3, RecyclerView.VERTICAL, false)
                    adapter = adp
                    adp.setItems(list, null)
                }
            }
        } else if (holder is EmptyViewHolder) {
            val (first, _) = items[position]
            // Key 0 shows the purchased-content message; any other key shows the rented-content
            // message.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = if (first == 0) {
                holder.itemView.context.getString(R.string.content_purchased_will_appear_here)
            } else {
                holder.itemView.context.getString(R.string.content_rented_will_appear_here)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.btnGoHome)?.let {
                it.setOnDebouncedClickListener {
                    // Pops back to a home destination already on the back stack; only when that
                    // fails, or navController is null, does it try navigate, which does nothing
                    // when navController is null.
                    if (navController?.popBackStack(R.id.homeFragment, false) != true) {
                        navController?.navigate(R.id.homeFragment)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rented_tvod_empty, parent, false)
            EmptyViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rented_tvod, parent, false)
            ItemViewHolder(v)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Each instance carries one slot's item, and all instances share the results holder, so the ads
 * can arrive in any order. Each call adds its ad. Only the call that brings the holder to the size
 * of list does the insertion and the scroll.
 */
package app.search.ui

import androidx.recyclerview.widget.RecyclerView
import io.vallavik.sdk.adnetwork.ads.NativeAd
import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SearchAdItem
import dorvivio.phim.tv.ui.search.SearchNewFragment

// Collects loaded native ads and, once every ad slot has reported, inserts them into the result list.
class SearchAdInsertion(
    private val results: Ref.ObjectRef<ArrayList<Pair<Any, Int>>>,
    private val item: SearchAdItem,
    private val list: List<SearchAdItem>,
    private val fragment: SearchNewFragment
) : (Any) -> Unit {

    override operator fun invoke(value: Any) {
        val ad = value as NativeAd
        // adsPosition counts from 1, so position 3 becomes adapter index 2.
        results.element.add(Pair(ad, item.adsPosition - 1))
        if (results.element.size == list.size) {
            // When two ads share an index, only the first one added is kept. The count can then
            // drop below list.size.
            val uniqueResults = results.element.distinctBy { it.second }
            results.element = ArrayList(uniqueResults)
            if (results.element.size > 1) {
                results.element.sortWith(AdOrderComparator<Pair<Any, Int>>())
            }

            results.element.forEach {
                val ad = it.first as? NativeAd ?: return@forEach
                val adapter = fragment.itemAdapter ?: return@forEach
                val index = it.second
                // An index past the current end is skipped. Each insert shifts the later items by
                // one, so the order AdOrderComparator gives affects where the later ads land.
                if (adapter.items.isNotEmpty() && index < adapter.items.size) {
                    adapter.items.add(index, ad)
                    adapter.notifyItemInserted(index)
                }
            }
            (fragment.findCachedViewById(R.id.rv_item) as RecyclerView?)?.let {
                // Scrolls to the first entry's position even when that ad was skipped above. The
                // entry exists because at least one ad was added.
                it.scrollToPosition(results.element[0].second)
            }
        }
    }
}

/*
 * Callback for one native ad request in a batch sharing one holder list. Each loaded ad is
 * appended with its zero-based index. The call whose append makes the holder as large as the
 * request list then deduplicates, sorts and inserts all ads into the item adapter, and scrolls the
 * list.
 */
package app.search.ui

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SearchAdItem
import dorvivio.phim.tv.ui.search.SearchNewFragment

/** Collects loaded native ads and inserts them into the list once every request has answered. */
class NativeAdCollector(
        val adsHolder: Ref.ObjectRef<ArrayList<Pair<Any, Int>>>,
        val adItem: SearchAdItem,
        val adItems: List<SearchAdItem>,
        val fragment: SearchNewFragment
) : Function1<Any, Unit> {
    override fun invoke(ad: Any) {
        ad as NativeAd
        // adsPosition counts from one, so an ad for position 3 is stored with index 2.
        adsHolder.element.add(ad to adItem.adsPosition - 1)
        if (adsHolder.element.size == adItems.size) {
            // Keeps the first ad seen for each index, and the new list replaces the shared one for
            // every user of the holder.
            adsHolder.element =
                    ArrayList(adsHolder.element.distinctBy { it.second })
            if (adsHolder.element.size > 1) {
                // Ascending order matters because each insert shifts later items. For example,
                // inserting at index 0 and then at index 2 leaves the second ad at index 2 of the
                // grown list.
                adsHolder.element.sortWith(AdPositionComparator<Pair<Any, Int>>())
            }
            for (item in adsHolder.element) {
                (item.first as? NativeAd)?.let { adItem ->
                    fragment.itemAdapter?.let { adapter ->
                        val index = item.second.toInt()
                        if (adapter.items.isNotEmpty() && index < adapter.items.size) {
                            adapter.items.add(index, adItem)
                            adapter.notifyItemInserted(index)
                        }
                    }
                }
            }
            fragment.view?.findViewById<RecyclerView>(R.id.rv_item)
                    ?.scrollToPosition(adsHolder.element[0].second)
        }
    }
}

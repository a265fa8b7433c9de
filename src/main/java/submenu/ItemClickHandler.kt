/*
 * Updates the banner pager after an item click. On the fragment's main-thread lifecycle scope, it
 * finds the banner holder's ViewPager. When the pager's adapter is a BannerPagerAdapter and the
 * clicked item is not null, it swaps the clicked item in for the entry with the same id.
 */
package submenu

import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.ribbon.BannerPagerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ItemClickHandler(private val fragment: SubMenuChildFragment) : (DetailsItem?) -> Unit {
    override fun invoke(clicked: DetailsItem?) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            launch {
                val holder = fragment.findBannerHolder()
                val target = holder?.itemView?.findViewById<ViewPager>(ViewIds.vpPager)
                if (target != null) {
                    val adapter = target.adapter
                    if (adapter is BannerPagerAdapter && clicked != null) {
                        // Replace the banner entry that has the same id and redraw the pager
                        val location = adapter.mRes.indexOfFirst { it.id == clicked.id }
                        // An unmatched id leaves the list untouched and skips the redraw.
                        if (location != -1) {
                            adapter.mRes[location] = clicked
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                // Cancels the inner coroutine once the update attempt finishes, whether or not
                // anything changed.
                cancel()
            }
        }
    }
}

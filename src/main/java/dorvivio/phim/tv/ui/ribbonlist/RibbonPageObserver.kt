package dorvivio.phim.tv.ui.ribbonlist

import android.view.View
import androidx.lifecycle.Observer
import app.ribbon.ContentRibbonAdapter
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

/**
 * Shows each page of the ribbon that the list screen's view model loads: the first page fills the
 * empty grid, later pages are appended; the loading animation is hidden once a page arrives.
 */
class RibbonPageObserver(
    private val fragment: RibbonListFragment,
    private val adapter: ContentRibbonAdapter
) : Observer<RibbonResponseItem?> {
    override fun onChanged(item: RibbonResponseItem?) {
        fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
        if (item == null) return
        if (adapter.itemCount == 0) adapter.setItems(item.items) else adapter.appendItems(item.items)
    }
}

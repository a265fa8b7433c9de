package dorvivio.phim.tv.ui.ribbonlist

import android.view.View
import androidx.lifecycle.Observer
import app.ribbon.ContentRibbonAdapter
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ListByTagsRespone

/**
 * Shows each page of contents that the tag list screen's view model loads: the first page fills
 * the empty grid, later pages are appended; the loading animation is hidden once a page arrives.
 */
class TagPageObserver(
    private val fragment: RibbonListByTagsFragment,
    private val adapter: ContentRibbonAdapter
) : Observer<ListByTagsRespone?> {
    override fun onChanged(result: ListByTagsRespone?) {
        fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
        if (result == null) return
        if (adapter.itemCount == 0) adapter.setItems(result.items) else adapter.appendItems(result.items)
    }
}

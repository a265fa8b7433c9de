/*
 * Scroll listener that keeps the sub-menu fragment in step with the list. On every scroll it
 * shrinks the banner row, limits pull-to-refresh to the top and asks the view model for the
 * sections in view. It then refreshes the top bar and the visible ribbons. State changes go to the
 * fragment's ribbon handler.
 */
package submenu

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import app.ui.hide

class ScrollListener(val fragment: SubMenuChildFragment): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        fragment.handleRibbonScroll(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        fragment.promoteId = dy
        if (fragment.homeSectionAdapter?.isVisible == true) {
            fragment.findBannerHolder()?.itemView?.let { itemView ->
                val height = NavigationUtils.dpToPx(90F, fragment.requireContext()).toInt()
                // The height is set only when it differs from 90dp, so the layout change and
                // hiding the action text happen once rather than on every scroll.
                if (itemView.layoutParams.height != height) {
                    val layoutParams = itemView.layoutParams.apply {
                        this.height = height
                    }
                    itemView.layoutParams = layoutParams
                    fragment.view?.findViewById<TextView>(R.id.tvActionNow)?.let { view ->
                        view.hide()
                    }
                }
            }

        }

        val firstVisibleItemPosition = fragment.linearLayoutManager?.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = fragment.linearLayoutManager?.findLastVisibleItemPosition()

        // For rap-viet, refresh is on only when positions 0 and 1 are the first and last visible.
        // Elsewhere it is on while the scroll offset is at most 200 pixels, so 150 allows it and
        // 250 does not.
        if (fragment.slug == "rap-viet") {
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
                .isEnabled = firstVisibleItemPosition == 0 && lastVisibleItemPosition == 1
        } else {
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
                .isEnabled = recyclerView.computeVerticalScrollOffset() <= 200
        }

        if (firstVisibleItemPosition != null && lastVisibleItemPosition != null) {
            val skipTerms = !fragment.preferenceStorage.tvodOnboardingAction && fragment.subMenuViewModel.tvodPopupLiveData?.value == true

            if (skipTerms) {
                // While the TVOD popup is pending, keep loading from the top of the list
                val startKey = fragment.homeSectionAdapter?.getSectionId(0)
                val endKey = fragment.homeSectionAdapter?.getSectionId(lastVisibleItemPosition)

                // With positions 3 to 6 visible, this branch requests section ids 0 through 6,
                // while the other branch requests 3 through 6.
                fragment.subMenuViewModel.loadSectionsBetween(startKey, endKey)

            } else {
                val startKey = fragment.homeSectionAdapter?.getSectionId(firstVisibleItemPosition)
                val endKey = fragment.homeSectionAdapter?.getSectionId(lastVisibleItemPosition)

                fragment.subMenuViewModel.loadSectionsBetween(startKey, endKey)
            }
        }
        fragment.updateTopBar()

        if (firstVisibleItemPosition != null && lastVisibleItemPosition != null) {
            fragment.updateVisibleRibbons(recyclerView,firstVisibleItemPosition,lastVisibleItemPosition)
        }
    }
}

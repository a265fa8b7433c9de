/*
 * Keeps the profile tab bar in step with the profile page list when a swipe settles. Once
 * scrolling goes idle, it takes the first fully visible page. It loads that profile's content when
 * the page adapter says the page needs it, then selects the matching tab.
 */
package app.restriction.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class ProfileScrollListener(
    private val fragment: TitleRestrictionDetailFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(
            recyclerView,
            newState
        )
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val lm =
            recyclerView.layoutManager
        // A layout manager that is not linear, or no fully visible item, gives -1, which ends the
        // handler.
        val position =
            (lm as? LinearLayoutManager)
                ?.findFirstCompletelyVisibleItemPosition()
                ?: -1
        // Landing on the tab that is already selected does nothing, so a settle without a page
        // change neither reloads nor reselects.
        if (position < 0 ||
            position ==
            fragment.tabAdapter
                .selectedPosition
        ) {
            return
        }
        if (fragment.pageAdapter
                .shouldLoadPage(position)
        ) {
            val profiles =
                fragment.viewModel
                    .profilesData.value
            val profileId =
                profiles
                    ?.getOrNull(position)
                    ?.id
                    ?: ""
            fragment.viewModel
                .loadContentDetails(
                    profileId,
                    position
                )
        }
        fragment.tabAdapter.selectTab(
            position
        )
    }
}

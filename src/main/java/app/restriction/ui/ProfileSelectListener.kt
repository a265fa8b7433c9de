/*
 * Handles a tap on a profile tab. It selects the tab, smooth-scrolls the page list to the same
 * position, and loads that profile's content only when the page adapter reports that the page
 * should load.
 */
package app.restriction.ui

import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class ProfileSelectListener(
    private val fragment: TitleRestrictionDetailFragment
) : (UserProfile, Int) -> Unit {

    override fun invoke(
        profile: UserProfile,
        position: Int
    ) {
        fragment.tabAdapter
            .selectTab(position)
        (fragment
            .findViewById(
                R.id.rvUserPage
            ) as RecyclerView?)
            ?.smoothScrollToPosition(position)
        // Tab taps and scroll settles both go through shouldLoadPage before loading content.
        if (fragment.pageAdapter
                .shouldLoadPage(position)
        ) {
            fragment.viewModel
                .loadContentDetails(
                    profile.id,
                    position
                )
        }
    }
}

/*
 * Swaps the fragment's sport info frame between a schedule layout and a ranking layout as tabs are
 * selected. Each selection first stores the index in SportTabStorage under the fragment's
 * sportType. It then builds the chosen layout from the fragment's context, lifecycle owner,
 * seeAllHidden flag and view model. Finally it dispatches a position-selected action that carries
 * the fragment's tabId, the index and the fragment's tag.
 */
package app.sport

import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.feature.sport.MatchRankingLayout
import dorvivio.phim.tv.feature.sport.MatchScheduleLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class SportInfoTabListener(private val fragment: SportInfoFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab stops here, so nothing is saved or dispatched.
        val position = tab?.position ?: return
        SportTabStorage.saveTabIndex(fragment.sportType, position)
        // Indexes other than 0 and 1 leave the frame unchanged, but they are still saved and
        // dispatched.
        when (position) {
            0 -> {
                // The old content is removed first so the frame holds only the new layout; a fresh
                // layout is built on every selection.
                val frameLayout = fragment.findCachedView(R.id.frSportInfo) as FrameLayout?
                frameLayout?.removeAllViews()
                val matchSchedule = fragment.context?.let {
                    MatchScheduleLayout(it, fragment.sportType, fragment.viewLifecycleOwner, fragment.seeAllHidden, fragment.viewModel)
                }
                val frameLayout2 = fragment.findCachedView(R.id.frSportInfo) as FrameLayout?
                frameLayout2?.addView(matchSchedule)
            }
            1 -> {

                val frameLayout = fragment.findCachedView(R.id.frSportInfo) as FrameLayout?
                frameLayout?.removeAllViews()
                val matchRankingLayout = fragment.context?.let {
                    MatchRankingLayout(it, fragment.sportType, fragment.viewLifecycleOwner, fragment.seeAllHidden, fragment.viewModel)
                }
                val frameLayout2 = fragment.findCachedView(R.id.frSportInfo) as FrameLayout?
                frameLayout2?.addView(matchRankingLayout)
            }
        }
        // The payload pairs the fragment's tabId with the selected index, for example (tabId, 1)
        // after choosing the ranking tab.
        fragment.actionDispatcher?.dispatch(ActionWrapper("ui/ribbon/item/sport_position_selected", Pair(fragment.tabId, position), fragment.tag))
    }

}

/*
 * Refills the bottom sheet's episode page whenever a range tab is selected; reselecting or leaving
 * a tab does nothing.
 */
package app.shortvideo

import com.google.android.material.tabs.TabLayout

class EpisodeRangeTabListener(private val fragment: EpisodeBottomSheet) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Do nothing
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Do nothing
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Change adapter data
            val items = fragment.filterEpisodes(fragment.season.id, tab.position)
            if (items.isEmpty()) {
                fragment.listener?.onEpisodeNotFound(fragment.season.id, tab.position)
            }
            fragment.adapter.updateItems(items)
        }
    }
}

/*
 * Handles campaign tab selection and ignores reselection and unselection. It stores the tab
 * position as the campaign index, then has the layout show the question for the current campaign
 * and mark the selected tab. It then hides or shows the chapter views depending on whether that
 * campaign is closed.
 */
package app.voting.zaltevan

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import app.ui.hide
import app.ui.show

class ZalteVanTabListener(private val layout: VotingZalteVanLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to index 0, the first campaign.
        layout.viewModel.campaignIndex = tab?.position ?: 0
        // When there is no current campaign, ?.id.toString() passes the string "null" rather than
        // a null value.
        VotingZalteVanLayout.onShowQuestion(layout, layout.viewModel.getCurrentCampaign()?.id.toString())
        VotingZalteVanLayout.onSelectTabCampaign(layout, tab?.position ?: 0)
        // A closed campaign has no chapters to pick and no ranking to show
        if (layout.viewModel.isCurrentCampaignClosed()) {
            (layout.findCachedViewById(R.id.rvChapter) as RecyclerView?)
                ?.let { it.hide() }
            // The views are looked up through the layout's cache and may be absent, so each is
            // touched only if found.
            layout.findCachedViewById(R.id.vChapter)
                ?.let { it.hide() }
            (layout.findCachedViewById(R.id.rlGroupRaking) as RelativeLayout?)
                ?.let { it.hide() }
        } else {
            (layout.findCachedViewById(R.id.rvChapter) as RecyclerView?)
                ?.let { it.show() }
            layout.findCachedViewById(R.id.vChapter)
                ?.let { it.show() }
        }
    }
}

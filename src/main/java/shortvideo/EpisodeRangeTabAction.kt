package shortvideo

import com.google.android.material.tabs.TabLayout
import app.shortvideo.EpisodeBottomSheet
import dorvivio.phim.tv.R

// Shows the episodes of the selected range tab, asking the listener when none are loaded yet.
internal class EpisodeRangeTabAction(
    private val sheet: EpisodeBottomSheet
) : () -> Unit {
    override fun invoke() {
        val filterIndex = (sheet.findCachedViewById(R.id.tlEpisodeRange) as TabLayout?)?.selectedTabPosition
        // Null when the range tab layout is not in the view.
        if (filterIndex != null) {
            val filtered = sheet.filterEpisodes(sheet.season.id, filterIndex)
            // No loaded episodes for this tab asks the listener to load them.
            if (filtered.isEmpty()) {
                sheet.listener?.onEpisodeNotFound(sheet.season.id, filterIndex)
            }
            // An empty list is still submitted, so episodes from the previous tab are cleared.
            sheet.adapter.updateItems(filtered)
        }
    }
}

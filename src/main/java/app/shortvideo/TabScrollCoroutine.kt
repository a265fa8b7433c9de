package app.shortvideo

import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisode
import kotlinx.coroutines.delay

/**
 * Once the tabs are laid out (after [delayMillis]), scrolls the range tab strip so the tab of the
 * page holding the playing episode is in view.
 */
internal class TabScrollCoroutine(
    private val delayMillis: Long,
    private val tabLayout: TabLayout,
    private val range: ShortVideoEpisode
) {
    suspend fun run() {
        if (delayMillis > 0L) delay(delayMillis)
        tabLayout.setScrollPosition(range.pageIndex, 0f, true)
    }
}

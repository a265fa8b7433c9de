/*
 * Supplies the episode pager with one EpisodeCollectionFragment per entry of episodeRanges, each
 * given its page position and the current intro, category and landscape flags as arguments.
 */
package app.episode

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class EpisodeFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    var episodeRanges: List<String>,
    private val isStartFromLandscape: Boolean
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * isIntro and categoryType are copied into arguments only when a page is created, so changing
     * them affects later pages, not existing ones.
     */
    var isIntro = false
    var categoryType: Int? = 0

    override fun getItemCount(): Int = episodeRanges.size

    override fun createFragment(position: Int): Fragment {
        val fragment = EpisodeCollectionFragment()
        fragment.arguments = bundleOf(
            "PAGE_RANGE" to position,
            "IS_INTRO" to isIntro,
            "CATEGORY_TYPE" to categoryType,
            "IS_START_FROM_LANDSCAPE" to isStartFromLandscape
        )
        return fragment
    }
}

/*
 * Supplies one HistoryFragment per question to a ViewPager2, passing the question's id under
 * EPISODE_ID, which the fragment reads to load that question's history.
 */
package app.voting.history

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class HistoryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val questions: List<ResultQuestion>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position yields -1 instead of throwing.
        val episodeId = if (position >= 0 && position < questions.size) {
            questions[position].id
        } else {
            -1
        }
        return HistoryFragment().apply {
            arguments = bundleOf("EPISODE_ID" to episodeId)
        }
    }
}

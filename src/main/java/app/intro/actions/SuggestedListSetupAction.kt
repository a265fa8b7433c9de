/*
 * Makes the suggested RecyclerView a horizontal, non-reversed list and attaches the fragment's
 * suggestedAdapter. Each call creates a new LinearLayoutManager, and nothing happens before the
 * view exists.
 */
package app.intro.actions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class SuggestedListSetupAction(private val fragment: VideoIntroVersionBFragment) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<RecyclerView>(R.id.rvSuggested)?.apply {
            layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        fragment.view?.findViewById<RecyclerView>(R.id.rvSuggested)?.adapter = fragment.suggestedAdapter
    }
}

/*
 * Wires rvSuggested to a horizontal LinearLayoutManager, where 0 is RecyclerView.HORIZONTAL, and
 * to the fragment's adapter; a missing view makes both steps no-ops.
 */
package app.details.actions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class SuggestedListSetup(
    private val fragment: VideoIntroFragment,
) : Function0<Unit> {
    override fun invoke() {
        (fragment.findCachedViewById(R.id.rvSuggested) as RecyclerView?)?.layoutManager = LinearLayoutManager(fragment.requireContext(), 0, false)
        (fragment.findCachedViewById(R.id.rvSuggested) as RecyclerView?)?.adapter = fragment.adapter
    }
}

/*
 * Dispatches a new-item view action for the selected question, but only when a question is
 * selected.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class ViewItemNewAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        // With no selected question nothing is dispatched, so the tap has no effect.
        if (layout.viewModel.selectedQuestion != null) {
            layout.actionDispatcher.dispatch(
                ActionWrapper(
                    "ui/zaltevan/item/view_item_new",
                    layout.viewModel.selectedQuestion
                )
            )
        }
    }
}

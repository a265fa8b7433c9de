/*
 * Dispatches a view-conditions action carrying the view model's selected question.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class ViewConditionsAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        // There is no null check here, so a missing selection is still dispatched, with a null
        // payload.
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/zaltevan/item/view_conditions",
                layout.viewModel.selectedQuestion
            )
        )
    }
}

/*
 * Dispatches an item-view action that carries only the tapped option.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.voting.ResultOption

class OptionViewAction(private val layout: VotingZalteVanLayout) : Function1<ResultOption, Unit> {
    override fun invoke(option: ResultOption) {
        // This uses the zaltevan action path and carries no current question.
        layout.actionDispatcher.dispatch(ActionWrapper("ui/zaltevan/item/view", option))
    }
}

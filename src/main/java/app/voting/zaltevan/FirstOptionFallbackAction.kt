/*
 * Dispatches an item-view action carrying the first result of the view model's current options,
 * when there is one.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class FirstOptionFallbackAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/item/view",
                layout.viewModel.options.value?.let {
                    // firstOrNull keeps an empty list from throwing, and the safe calls let an
                    // unloaded options value through, so those cases dispatch null.
                    it.results.let { it1 ->
                        it1?.firstOrNull()
                    }
                }
            )
        )
    }
}

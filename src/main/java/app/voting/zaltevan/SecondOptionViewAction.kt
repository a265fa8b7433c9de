/*
 * Dispatches an item-view action carrying the second result of the view model's current options,
 * when there is one.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class SecondOptionViewAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/item/view",
                layout.viewModel.options.value?.let {
                    // getOrNull(1) gives null for lists with fewer than two entries, so a single
                    // result sends a null payload.
                    it.results.let { it1 ->
                        it1?.getOrNull(1)
                    }
                }
            )
        )
    }
}

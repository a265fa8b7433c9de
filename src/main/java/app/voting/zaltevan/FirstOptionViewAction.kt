package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class FirstOptionViewAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/item/view",
                layout.viewModel.options.value?.let {
                    // Null options or results, or an empty results list, send a null payload.
                    it.results.let { it1 ->
                        it1?.firstOrNull()
                    }
                }
            )
        )
    }
}

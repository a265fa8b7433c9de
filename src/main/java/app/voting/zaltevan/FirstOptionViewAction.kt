package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class FirstOptionViewAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/item/view",
                layout.viewModel.options.value?.let {
                    // Null options or results send a null payload. A non-null but empty results
                    // list throws on get(0).
                    it.results.let { it1 ->
                        it1?.get(0)
                    }
                }
            )
        )
    }
}

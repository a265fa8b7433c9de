/*
 * Forwards a tapped result option, together with the view model's current question, to the
 * layout's dispatcher as an artist-view action.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.voting.ResultOption

class ArtistViewAction(private val layout: VotingZalteVanLayout) :
    Function1<ResultOption, Unit> {

    override fun invoke(option: ResultOption) {
        // The current question is read at each call rather than at construction, so it may be
        // null.
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/voting/item_artist_view",
                option, layout.viewModel.currentQuestion
            )
        )
    }
}

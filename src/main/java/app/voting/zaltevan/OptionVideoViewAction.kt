/*
 * Forwards a tapped result option, with the view model's current question, to the layout's
 * dispatcher as a video-view action.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.voting.ResultOption

class OptionVideoViewAction(private val layout: VotingZalteVanLayout) :
    Function1<ResultOption, Unit> {

    override fun invoke(option: ResultOption) {
        // The payload has the same shape as the artist-view action; only the action type differs.
        layout.actionDispatcher.dispatch(
            ActionWrapper(
                "ui/sd/voting/item_video_view",
                option, layout.viewModel.currentQuestion
            )
        )
    }
}

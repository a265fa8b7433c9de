/*
 * Handles a tap on a vote option, and does nothing when statusEnable is false. Guests get a
 * login-dialog action. Logged-in users send a vote by option id through the view model's API, and
 * VoteTurnHandler receives the result. Every enabled tap also dispatches a tracking action.
 */
package app.voting.zaltevan

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.VoteTurnHandler
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.voting.ResultOption

class OptionClickHandler(private val layout: VotingZalteVanLayout) :
    Function1<ResultOption, Unit> {

    override fun invoke(option: ResultOption) {

        // Guests are asked to log in; logged-in users vote directly
        if (!layout.entryPoint.preferences().isLoggedIn()) {
            if (option.statusEnable)
                layout.actionDispatcher.dispatch(
                    ActionWrapper("ui/sd/item/show_dialog_login", option)
                )
        } else {
            if (option.statusEnable) {
                layout.viewModel?.also {
                    // A logged-in vote needs a current question, since the !! throws when it is
                    // null.
                    it.api.vote(
                        option.id.toString()
                    ).applyIoMainSchedulers()
                        .subscribeWithResult(
                            VoteTurnHandler(
                                it, option, layout.viewModel.currentQuestion!!
                            )
                        )
                }
            }
        }
        // This runs after either branch, so guests are tracked even though no vote is sent.
        if (option.statusEnable) {
            layout.actionDispatcher.dispatch(
                ActionWrapper(
                    "ui/sd/item/voting_tracking",
                    option, layout.viewModel.currentQuestion
                )
            )
        }
    }
}

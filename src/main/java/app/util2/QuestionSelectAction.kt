/*
 * Handles a question tap: it records the position under campaignId and as questionIndex on the
 * layout's view model, then loads options for the question's id.
 */
package app.util2

import dorvivio.phim.tv.features.voting.VotingRVLayout
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class QuestionSelectAction(
    private val layout: VotingRVLayout,
    private val campaignId: String,
) : (ResultQuestion, Int) -> Unit {
    override fun invoke(question: ResultQuestion, position: Int) {
        layout.run {
            viewModel.campaignIndexById[campaignId] = position
            viewModel.questionIndex = position
            viewModel.loadQuestionOptions(question.id.toString())
        }
    }
}

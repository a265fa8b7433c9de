/*
 * Reacts to the choice of a result question at index idx, for the campaign id and question it was
 * built with.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.voting.Question
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class VoteResultHandler(
    private val layout: VotingZalteVanLayout,
    private val campaignId: String,
    private val question: Question
) : Function2<ResultQuestion, Int, Unit> {
    override fun invoke(result: ResultQuestion, idx: Int) {
        // Remember the chosen question index for this campaign, then show its results
        layout.viewModel.campaignIndexById.put(campaignId, idx)
        // The index is stored per campaign and also as the current question index.
        layout.viewModel.questionIndex = idx
        // The result's id goes to voteByType as a string, while the question given at
        // construction, not the result, drives the time description.
        layout.voteByType(result.id.toString())
        layout.updateTimeDescription(question)
    }
}

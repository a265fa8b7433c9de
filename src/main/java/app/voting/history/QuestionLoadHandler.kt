/*
 * Result callback that stores a successful question list in VotingViewModel, publishes it and
 * marks loading as LOADED; on failure it publishes null and leaves the load state unchanged.
 */
package app.voting.history

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.voting.Question

class QuestionLoadHandler(private val viewModel: VotingViewModel) : (Result<*>) -> Unit {
    override fun invoke(data: Result<*>) {
        if (data.status == Result.Status.SUCCESS) {
            // Null data gives a null list, which is still stored and marked LOADED.
            val questions = (data.data as Question?)?.results
            viewModel.questions = questions
            viewModel.questionsLiveData.value = viewModel.questions
            viewModel.loadState = LoadState.LOADED
        } else {
            viewModel.questionsLiveData.value = null
        }
    }
}

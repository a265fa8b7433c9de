/*
 * Handles the Result of the final chart request that VotingViewModel.vote starts. On success the
 * option is tagged type 3, which onOptionSelected has no branch for, so a later selection does not
 * refetch it. voted is set, and the event depends on whether the current question has started. On
 * failure the empty option by question is emitted.
 */
package app.util2

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.voting.Option

class Option3VoteCallback(private val viewModel: VotingViewModel) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val result = value as dorvivio.phim.tv.shared.models.Result<*>
        if (result.status == Result.Status.SUCCESS) {
            val option = result.data as Option?
            option?._type = 3
            viewModel.options.postValue(option)
            viewModel.voted.postValue(true)
            val time = System.currentTimeMillis() / 1000
            val startedAt = viewModel.questions.value
                    ?.results
                    ?.getOrNull(viewModel.questionIndex)
                    ?.startedAt ?: 0L
            if (time < startedAt) viewModel.emitEmptyOptionByCampaign() else {
                viewModel.trackEvent(EventProperties().apply {
                    eventName = "ui/zaltevan/hide_empty"
                })
            }
        } else {
            viewModel.emitEmptyOptionByQuestion(viewModel)
        }
    }

}

package app.util2

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.voting.Option

class Option1VoteFallbackCallback(private val viewModel: VotingViewModel) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val result = value as dorvivio.phim.tv.shared.models.Result<*>
        if (result.status == Result.Status.SUCCESS) {
            // Type 1 lets onOptionSelected refetch through loadQuestionOptions.
            val option = result.data as Option?
            option?._type = 1
            viewModel.options.postValue(option)
            viewModel.voted.postValue(true)
            viewModel.hideEmptyIfExpired(viewModel)
        } else {
            // A failure here reports the by-campaign event, while loadQuestionOptions reports the
            // by-question one.
            viewModel.emitEmptyOptionByCampaign()
        }
    }

}

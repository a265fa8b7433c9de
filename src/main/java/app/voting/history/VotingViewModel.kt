/*
 * Holds the voting API client and the campaign and question state that CampaignLoadHandler and
 * QuestionLoadHandler write into, each value kept both as a plain field and as live data for
 * observers.
 */
package app.voting.history

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.VotingApi
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.voting.ResultCampaign
import dorvivio.phim.tv.shared.models.voting.ResultQuestion

class VotingViewModel : DisposableViewModel() {
    val logger = ApiClient2.createWithDefaultHeaders(VotingApi::class.java)

    //Get Campaign details
    var selectedCampaign: ResultCampaign? = null
    /**
     * Created from the field's initial null, so observers see null until a handler sets a value.
     */
    val campaignLiveData = MutableLiveData(selectedCampaign)

    //List of questions
    var questions: List<ResultQuestion>? = null
    val questionsLiveData = MutableLiveData(questions)

    var votingRepository: io.reactivex.disposables.Disposable? = null

    //State of loading
    var loadState = LoadState.INIT

}

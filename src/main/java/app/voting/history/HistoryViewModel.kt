/*
 * Holds the voting API client, the history list live data and the load state that HistoryFragment
 * and HistoryLoadHandler share.
 */
package app.voting.history

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.VotingApi
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.voting.VoteHistoryItem

class HistoryViewModel : DisposableViewModel() {
    val logger = ApiClient2.createWithDefaultHeaders(VotingApi::class.java)
    var voteHistory: ArrayList<VoteHistoryItem> = arrayListOf()
    /**
     * Starts with the empty list; HistoryLoadHandler replaces the value with a new list rather
     * than filling voteHistory.
     */
    val historyLiveData = MutableLiveData(voteHistory)

    //State of loading
    var loadState = LoadState.INIT
}

/*
 * Writes a ranking fetch result into the view model: the data on success, or null for any other
 * status, so observers see the ranking cleared on failure.
 */
package app.sport

import android.util.Log
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.sport.Ranking

class RankingFetchCallback(private val viewModel: SportInfoViewModel) : (Result<Ranking>) -> Unit {
    override fun invoke(result: Result<Ranking>) {
        if (result.status == Result.Status.SUCCESS) {
            // LiveData.setValue must be called on the main thread, so this callback has to be
            // invoked there.
            viewModel.rankingLiveData.value = result.data
        } else {
            viewModel.rankingLiveData.value = null
            Log.d("Result.Status.ERROR", "fetchRanking")
        }
    }
}

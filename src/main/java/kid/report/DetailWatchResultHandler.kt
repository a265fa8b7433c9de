/*
 * Handles the result of one detail watch request for a given page. On success it updates the
 * second loading flag and posts the response's result to detailLiveData, and any other status
 * changes nothing.
 */
package kid.report

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.DetailWatchResp
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryViewModel

class DetailWatchResultHandler(private val model: KidActivityHistoryViewModel,
    private val position: Int) : Function1<Result<BaseActivityReportResp<DetailWatchResp>>, Unit> {
    override fun invoke(resultResult: Result<BaseActivityReportResp<DetailWatchResp>>) {
        val result = resultResult
        when (result.status?.ordinal) {
            Result.Status.SUCCESS.ordinal -> {
                val resp = result.data
                val data = resp?.result
                // True when the result, its list or the list's items are missing.
                val empty = !(data?.data?.isNotEmpty() ?: false)
                model.loadingFlags = Pair(model.loadingFlags.first,
                    empty && position == 0)
                model.detailLiveData.setValue(resp?.result)
            }
        }
    }
}

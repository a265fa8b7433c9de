/*
 * Handles the summary watch result. On success it sets the first loading flag to whether no day
 * has watch time, keeps the second flag and posts the result to summaryLiveData; any other status
 * changes nothing.
 */
package kid.report

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.SummaryWatchResp
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryViewModel

class SummaryWatchResultHandler(private val model: KidActivityHistoryViewModel) :
    Function1<Result<BaseActivityReportResp<SummaryWatchResp>>, Unit> {
    override fun invoke(resultResult: Result<BaseActivityReportResp<SummaryWatchResp>>) {
        val result = resultResult
        when (result.status?.ordinal) {
            Result.Status.SUCCESS.ordinal -> {
                val resp = result.data
                // Stays true unless some day has a positive watch duration.
                var zAll = true
                if (resp != null) {
                    val list = resp.result?.details
                    if (list != null && list.isNotEmpty()) {
                        // Null durations count as 0: durations [null, 0] leave zAll true, while
                        // [0, 30] set it false.
                        if (list.any { it.duration ?: 0 > 0 }) {
                            zAll = false
                        }
                    }
                }
                // The second flag is carried over unchanged, as it is set by the detail handler.
                model.loadingFlags = Pair(zAll, model.loadingFlags.second)
                model.summaryLiveData.setValue(resp?.result)
            }
        }
    }
}

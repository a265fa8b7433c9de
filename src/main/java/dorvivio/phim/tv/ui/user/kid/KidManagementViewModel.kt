/*
 * Sends the kid-activity export request and reads the account's export e-mail settings through
 * RecommendApi. It hands results to observers through two SingleLiveEvent fields. Each
 * subscription is passed to addDisposable from DisposableViewModel. sendExportEmail posts to
 * reportResult when the call succeeds, and also when an HTTP error carries a report body that can
 * be parsed.
 */
package dorvivio.phim.tv.ui.user.kid

import api.RecommendApi
import app.common2.DisposableViewModel
import retrofit2.HttpException
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import kid.report.ExportEmailResultHandler
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.ExportEmail

class KidManagementViewModel(private val recommendService: RecommendApi) : DisposableViewModel() {
    val exportEmailResult = SingleLiveEvent<ExportEmail>()
    val reportResult = SingleLiveEvent<BaseActivityReportResp<Boolean>>()
    var email = ""

    /** The export e-mail settings of the account; ExportEmailResultHandler posts them to exportEmailResult. */
    fun getExportEmailInfo() {
        addDisposable(recommendService.getExportEmailInfo().applyIoMainSchedulers().subscribeWithResult(ExportEmailResultHandler(this)))
    }

    /**
     * On success reportResult receives result.data. A failure that is not an HttpException posts
     * nothing.
     */
    fun sendExportEmail(isKidProfile: Boolean, email: String) {
        addDisposable(recommendService.postExportEmail(ExportEmail(isKidProfile, email))
            .applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    reportResult.value = result.data
                } else {
                    // On an HTTP error the server still sends a report response in the error body
                    (result.throwable as? HttpException)?.run {
                        response()?.errorBody()?.run {
                            string()?.run {
                                // fromJson is given the raw BaseActivityReportResp class, so the
                                // Boolean type argument plays no part in the parse. If the
                                // response, body or parse result is missing, reportResult is left
                                // as it was.
                                fromJson(this, BaseActivityReportResp<Boolean>().javaClass)?.run {
                                    reportResult.value = this
                                }
                            }
                        }
                    }
                }
            })
    }
}

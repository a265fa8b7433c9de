/*
 * Handles the export-email settings result. On success, if export is on but the address is empty,
 * it calls sendExportEmail(false, "") and stops; otherwise it fills model.email when that is still
 * empty and posts the data to exportEmailResult.
 */
package kid.report

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.ExportEmail
import dorvivio.phim.tv.ui.user.kid.KidManagementViewModel

class ExportEmailResultHandler(private val model: KidManagementViewModel) :
    Function1<Result<BaseActivityReportResp<ExportEmail>>, Unit> {
    override fun invoke(resultResult: Result<BaseActivityReportResp<ExportEmail>>) {
        val result = resultResult
        when (result.status?.ordinal) {
            Result.Status.SUCCESS.ordinal -> {
                val data = result.data?.result
                if (data != null) {
                    // Export is switched on but no address is set.
                    val isEnabled = data.isExportEmail && data.email?.isEmpty() == true
                    if (isEnabled) {
                        model.sendExportEmail(
                            false,
                            ""
                        )
                        // Returning here means this response is never posted to exportEmailResult.
                        return
                    }
                }
                if (data != null) {
                    // An address the model already holds is kept; the response only fills an empty
                    // one.
                    if (model.email.isEmpty()) model.email = data.email
                    model.exportEmailResult.setValue(data)
                }
            }
        }
    }
}

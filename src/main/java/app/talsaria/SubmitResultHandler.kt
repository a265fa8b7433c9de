/*
 * Ends the loading state for a profile submission, whatever the outcome. A success posts the
 * submit_success event on the view model's event channel. Any other status posts a show_toast
 * event whose message is parsed from the throwable, and then logs the raw message.
 */
package app.talsaria

import android.util.Log
import app.common.ErrorParser
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

class SubmitResultHandler(private val viewModel: InfoSubmitFormViewModel) :
    Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        viewModel.hideLoading()
        if (result.status == Result.Status.SUCCESS) {
            viewModel.eventChannel.setValue(
                EventProperties().apply { eventName = "ui/info_submit/submit_success" })
        } else {
            viewModel.eventChannel.setValue(
                EventProperties().apply {
                    eventName = "ui/show_toast"
                    // The message may be null when nonConsumeParseErrorCode returns null or its
                    // message is null. The toast event is still posted in that case.
                    params["message"] =
                        ErrorParser.INSTANCE.nonConsumeParseErrorCode(
                            result.throwable)?.message
                })
            Log.d("InfoSubmitFormVM", "submitInfo: ERROR " + result.throwable?.message)
        }
    }
}

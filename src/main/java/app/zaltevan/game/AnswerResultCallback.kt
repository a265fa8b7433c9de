package app.zaltevan.game

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.zaltevan.AnswerResponse

/**
 * Only statusCode 400 and 2 reach the UI. Other codes, null bodies and failures are ignored.
 */
class AnswerResultCallback(val viewModel: ZalteVanViewModel) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            val data = it.data as AnswerResponse?
            if (data != null) {
                if (data.statusCode == 400) {
                    // message may be null, in which case null is posted.
                    viewModel.answerErrorMessage.setValue(data.message?.text)
                } else if (data.statusCode == 2) {
                    viewModel.answerMessage.setValue(data.message?.text)
                }
            }
        }
    }
}

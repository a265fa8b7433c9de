/*
 * Handles the transaction lookup that follows an email submit. A success with data sets
 * finishedFlag, and an error shows a toast with the parsed error message. Every result then hides
 * loading.
 */
package payment.ui

import app.common.ErrorParser
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.payment.PaymentSuccessViewModel

class PaymentSuccessResultHandler(private val model: PaymentSuccessViewModel): Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        result.status.run {
            if (this == Result.Status.SUCCESS) {
                // A success with null data leaves finishedFlag as it was.
                if (result.data != null) model.finishedFlag.value = true
            } else if (this == Result.Status.ERROR) {
                // ErrorParser turns the throwable into a user-facing message before the toast
                // event is built.
                result.throwable
                        .run { ErrorParser.INSTANCE.parseError(this) }
                        .message
                        .run mes@ {
                            model.eventData.value = EventProperties().apply {
                                eventName = "ui/show_toast"
                                params["message"] = this@mes
                            }
                        }
            }
        }

        // postValue is queued while the toast above is set at once, so observers get the toast
        // before hide_loading.
        model.eventData.postValue(EventProperties().apply {
            eventName = "ui/hide_loading"
        })
    }
}

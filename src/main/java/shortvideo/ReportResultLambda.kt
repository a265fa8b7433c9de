/*
 * Handles the wrapped response of a request. It first always posts a hide-loading event. On
 * success, an ApiResult with SUCCESS status goes to PaymentProtocol.handlePurchase, whose outcome
 * reaches ResultSuccessConsumer or ViewModelErrorConsumer. Any other status is pushed to
 * watchSessionEvents. On error, the parsed message is shown as a toast.
 */
package shortvideo

import payment.ApiResult
import payment.ApiResultStatus
import consumers.ResultSuccessConsumer
import app.common.ErrorParser
import handlers.ViewModelErrorConsumer
import kotlin.jvm.internal.Lambda
import billing.PaymentProtocol
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

final class ReportResultLambda(
    private val viewModel: ShortVideoPlayerViewModel,
    private val result: ApiResult,
    private val sink: PaymentProtocol
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Any value that is not a ResultWrapper, null included, makes this cast throw.
        val it = value as ResultWrapper<*>
        val event = EventProperties().apply {
            eventName = "ui/hide_loading"
        }
        // Posted with postValue, so this is delivered asynchronously whichever thread invokes the
        // lambda.
        viewModel.eventsLiveData.postValue(event)
        if (it is ResultWrapper.Success) {
            if (result.status == ApiResultStatus.SUCCESS) {
                sink
                    .handlePurchase(result)
                    .subscribe(
                        ResultSuccessConsumer(viewModel, result),
                        ViewModelErrorConsumer(viewModel)
                    )
            } else {
                // setValue here must run on the main thread.
                viewModel.watchSessionEvents.setValue(result)
            }
        } else if (it is ResultWrapper.Error) {
            val parseError = ErrorParser.INSTANCE.parseError(it)
            // No toast is shown when the error cannot be parsed.
            if (parseError != null) {
                viewModel.showToast(parseError.message)
            }
        }
    }
}

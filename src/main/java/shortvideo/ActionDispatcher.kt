package shortvideo

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import billing.PaymentProtocol
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import io.reactivex.rxjava3.functions.Consumer
import payment.ApiResult

/**
 * Takes the store's answer to a short-video TVOD purchase: it is reported to the server for the
 * order, then ReportResultLambda acknowledges the purchase or hands the result to the screen.
 */
internal class ActionDispatcher(
    private val viewModel: ShortVideoPlayerViewModel,
    private val billingRepo: PaymentProtocol,
) : Consumer<ApiResult> {
    override fun accept(result: ApiResult) {
        viewModel.addDisposable(
            viewModel.updateTVODTransactionUseCase(result)
                .applyIoMainSchedulers()
                .subscribeWrapper(ReportResultLambda(viewModel, result, billingRepo))
        )
    }
}

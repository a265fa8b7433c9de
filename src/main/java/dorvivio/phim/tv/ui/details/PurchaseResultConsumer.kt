package dorvivio.phim.tv.ui.details

import api.ApiClient2
import api.BillingApi
import app.details.actions.ResultHandler
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import billing.PaymentProtocol
import io.reactivex.rxjava3.functions.Consumer
import payment.ApiResult
import usecase.UpdateTvodTransactionUseCase

/**
 * Receives the store's answer to a video intro TVOD purchase and reports it to the server (the
 * order's fulfil call); ResultHandler then finishes the purchase at the store or posts the result.
 */
class PurchaseResultConsumer(
    private val viewModel: VideoIntroViewModel,
    private val tracker: PaymentProtocol
) : Consumer<ApiResult> {

    override fun accept(result: ApiResult) {
        val updateTransaction = UpdateTvodTransactionUseCase(ApiClient2.createWithDefaultHeaders(BillingApi::class.java))
        viewModel.addDisposable(
            updateTransaction(result).applyIoMainSchedulers()
                .subscribeWrapper(ResultHandler(viewModel, result, tracker))
        )
    }
}

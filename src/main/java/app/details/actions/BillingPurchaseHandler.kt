package app.details.actions

import api.ApiClient2
import api.BillingApi
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import billing.PaymentProtocol
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import payment.ApiResult
import usecase.UpdateTvodTransactionUseCase

/**
 * The steps of a TVOD purchase at the store, per screen. Once the store has acknowledged the
 * purchase (kinds 0 and 1, an Action), its result goes to the screen's view model. Kind 2 receives
 * the store's answer to the purchase of a live stream (a Consumer) and reports it to the server
 * (the order's fulfil call); LiveStreamResultHandler then finishes it at the store.
 */
class BillingPurchaseHandler private constructor(
    private val kind: Int,
    private val result: ApiResult?,
    private val target: Any,
    private val tracker: PaymentProtocol?,
) : Action, Consumer<ApiResult> {
    constructor(result: ApiResult, model: VideoIntroViewModel) : this(0, result, model, null)
    constructor(result: ApiResult, viewModel: LiveStreamViewModel) : this(1, result, viewModel, null)
    constructor(viewModel: LiveStreamViewModel, tracker: PaymentProtocol) : this(2, null, viewModel, tracker)

    override fun run() {
        when (kind) {
            0 -> (target as VideoIntroViewModel).paymentEvent.postValue(result)
            1 -> (target as LiveStreamViewModel).billingEvents.postValue(result)
        }
    }

    override fun accept(purchase: ApiResult) {
        val viewModel = target as LiveStreamViewModel
        val updateTransaction = UpdateTvodTransactionUseCase(ApiClient2.createWithDefaultHeaders(BillingApi::class.java))
        viewModel.addDisposable(
            updateTransaction(purchase).applyIoMainSchedulers()
                .subscribeWrapper(LiveStreamResultHandler(viewModel, purchase, tracker!!))
        )
    }
}

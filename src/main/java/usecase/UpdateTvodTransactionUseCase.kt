package usecase

import api.BillingApi
import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.billing.TVODUpdateTransactionReq
import io.reactivex.Observable
import payment.ApiResult
import payment.ApiResultStatus

/**
 * Reports a store purchase of a TVOD order to the server (the order's fulfil call), with the
 * order's signature, the purchase token and the store package.
 */
class UpdateTvodTransactionUseCase(private val api: BillingApi) {

    operator fun invoke(result: ApiResult): Observable<DefaultResponse<Any>> {
        val request = result.request
        val orderId = request.billingInfo?.orderId
            ?: return Observable.error(Throwable("billingInfo is not valid"))
        return api.fulfillIapTransaction(
            orderId,
            TVODUpdateTransactionReq(
                request.billingInfo?.signature,
                if (result.status == ApiResultStatus.SUCCESS) 1 else 0,
                result.purchaseToken.orEmpty(),
                request.billingDetail?.packageName,
            ),
            "android",
            1,
        )
    }
}

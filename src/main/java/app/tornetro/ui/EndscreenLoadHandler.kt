/*
 * Handles a details fetch result. On success, details whose isPremium equals 5 start a billing
 * fetch, and that fetch's success handler publishes the billing data and the details together; all
 * other details are published at once. Non-success results publish nothing.
 */
package app.tornetro.ui

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.endscreen.EndscreenPlayerViewModel
import app.ui.subscribeWrapper
import app.ui.applyIoMainSchedulers

class EndscreenLoadHandler(
    private val viewModel: EndscreenPlayerViewModel
) : (ResultWrapper<Details>) -> Unit {
        override fun invoke(result: ResultWrapper<Details>) {
        if (result is ResultWrapper.Success<*>) {
            val s = result
            val d = s.data as Details
            if (d.isPremium == 5) {
                // The billing subscription is handed to the view model's addDisposable instead of
                // being kept here.
                viewModel.addDisposable(
                    viewModel.endscreenRepository.fetchBilling(
                                d.id,
                                d.type
                            ).applyIoMainSchedulers().subscribeWrapper(DetailsLoadedHandler(
                            viewModel,
                            d
                        )
                    )
                )
                // Returning here keeps the details unpublished until the billing result arrives
                // through DetailsLoadedHandler.
                return
            }
            (viewModel.details as MutableLiveData<Any?>).setValue(s.data)
        }
    }
}

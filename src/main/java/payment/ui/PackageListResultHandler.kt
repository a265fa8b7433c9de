/*
 * Applies the result of a package list fetch to the payment view model. A success publishes the
 * list to packageListSource, and an error hides the loading indicator through a UI event.
 */
package payment.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.PackageList
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.payment.PaymentViewModel

class PackageListResultHandler(private val model: PaymentViewModel)  : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        result.run<Result<*>, Unit> {
            if (this.status == Result.Status.SUCCESS) {
                // A success with null data leaves the source unchanged. Loading is not hidden on
                // this path.
                data?.apply {
                    model.packageListSource.value = data as PackageList?
                }
            } else if (this.status == Result.Status.ERROR) {
                model.apply {
                    postUiEvent(EventProperties().apply { eventName = "ui/hide_loading" })
                }
            }
        }
    }
}

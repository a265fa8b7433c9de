/*
 * Turns a ribbon fetch result into the repay-remind screen's load state. A success with no data or
 * no items gives EMPTY. A success with items gives LOADED and posts the data to ribbonData. Any
 * other status gives ERROR. The state object is changed in place, and publishState runs in every
 * case.
 */
package payment.repayremind

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindViewModel

class RibbonResultHandler(private val viewModel: RepayRemindViewModel) : (Result<RibbonResponseItem>) -> Unit {
    override fun invoke(resource: Result<RibbonResponseItem>) {
        val state = viewModel.getState()
        if (resource.status == Result.Status.SUCCESS) {
            if (resource.data?.items.isNullOrEmpty()) {
                state.uiState = LoadState.EMPTY
            } else {
                state.uiState = LoadState.LOADED
                viewModel.ribbonData.setValue(resource.data)
            }
        } else {
            state.uiState = LoadState.ERROR
        }
        viewModel.publishState()
    }
}

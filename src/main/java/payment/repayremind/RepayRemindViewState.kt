/*
 * Mutable screen state that holds one load state, starting at INIT.
 */
package payment.repayremind

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class RepayRemindViewState(
        var uiState: LoadState = LoadState.INIT
) : ScreenState

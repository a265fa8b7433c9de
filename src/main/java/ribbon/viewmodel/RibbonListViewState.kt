/*
 * Mutable screen state for a ribbon list; it holds the load state, which starts at INIT.
 */
package ribbon.viewmodel

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class RibbonListViewState(
    var uiState: LoadState = LoadState.INIT
) : ScreenState

/*
 * Holds the mutable load status and the current page number for the touch-point popup's paging.
 */
package app.popup

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class PopupTouchPointState(
    var uiState: LoadState = LoadState.INIT,
    var page: Int = 0
) : ScreenState

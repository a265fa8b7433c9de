/*
 * Holds the share-story screen's load state, which starts at INIT and is mutable.
 */
package app.dratero

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class ShareStoryViewState(
    var uiState: LoadState = LoadState.INIT
) : ScreenState

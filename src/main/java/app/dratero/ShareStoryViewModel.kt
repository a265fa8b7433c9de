/*
 * Exposes one ShareStoryViewState, created with the view model, as its screen state.
 */
package app.dratero

import app.common2.BaseViewModel
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

class ShareStoryViewModel : BaseViewModel() {

    private val _state = ShareStoryViewState()

    override val viewState: ScreenState
        get() = _state
}

/*
 * Calls updateTabState for tab 0, passing true when the view model is not ready.
 */
package kid.report

import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment

class ToggleHistoryZeroAction(private val fragment: KidActivityHistoryFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.updateTabState(!fragment.viewModel.isReady(), 0)
    }
}

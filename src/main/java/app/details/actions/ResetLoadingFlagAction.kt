/*
 * Callable that clears the game-active flag on a live stream detail fragment.
 */
package app.details.actions

import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class ResetLoadingFlagAction(private val fragment: LiveStreamDetailFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.isGameActive = false
    }
}

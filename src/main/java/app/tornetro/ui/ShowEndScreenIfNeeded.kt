/*
 * Callable that acts only when backdropType is 1: it sets up the end-screen transition and passes
 * it a block posting ENDSCREEN_PLAYER_RESULT with action 1.
 */
package app.tornetro.ui

import androidx.core.os.bundleOf

class ShowEndScreenIfNeeded(val fragment: EndscreenPlayerFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.backdropType == 1) {
            fragment.setupEndscreenTransition {
                fragment.parentFragmentManager.setFragmentResult(
                    "ENDSCREEN_PLAYER_RESULT",
                    bundleOf("ENDSCREEN_RESULT_ACTION" to 1)
                )
            }
        }
    }
}

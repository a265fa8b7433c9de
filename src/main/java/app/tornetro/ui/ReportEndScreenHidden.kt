/*
 * Callable that posts ENDSCREEN_PLAYER_RESULT with action 0 to the fragment's parent manager, for
 * any listener registered under that key.
 */
package app.tornetro.ui

import androidx.core.os.bundleOf

class ReportEndScreenHidden(val fragment: EndscreenPlayerFragment) : () -> Unit {
    override fun invoke() {
        fragment.parentFragmentManager.setFragmentResult(
            "ENDSCREEN_PLAYER_RESULT",
            bundleOf("ENDSCREEN_RESULT_ACTION" to 0)
        )
    }
}

/*
 * Runs the player fragment's back-press handling when invoked as a retry.
 */
package app.details.actions

class LiveStreamRetryAction(private val owner: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        owner.handleBackPressed()
    }
}

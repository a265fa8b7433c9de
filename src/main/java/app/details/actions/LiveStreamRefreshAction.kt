/*
 * Runs the player fragment's back-press handling when invoked as a refresh.
 */
package app.details.actions

class LiveStreamRefreshAction(private val owner: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        owner.handleBackPressed()
    }
}

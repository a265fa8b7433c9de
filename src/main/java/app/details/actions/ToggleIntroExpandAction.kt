/*
 * Flips the intro's playing flag and fits the controller margins to the new value. It does nothing
 * without a view model.
 */
package app.details.actions

class ToggleIntroExpandAction(private val host: VideoIntroPlayerFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = host.getIntroViewModel() ?: return
        viewModel.setPlaying(!viewModel.isPlaying)
        host.updateControllerMargins(viewModel.isPlaying)
    }
}

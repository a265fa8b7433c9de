package dorvivio.phim.tv.v2

import app.common2.AppActivity

/**
 * Shows the received message as a toast when it is not empty.
 */
class ToastMessageHandler(private val activity: DorviVioActivity) :
    (String) -> Unit {
    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(message: String) {
        // Empty messages are dropped, so a blank toast is never shown.
        if (message.isNotEmpty()) {
            AppActivity.showToast(activity, message)
        }
    }

}

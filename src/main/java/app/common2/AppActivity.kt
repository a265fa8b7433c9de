package app.common2

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import app.common.SnackbarHolder
import com.google.android.material.snackbar.Snackbar
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Base of the app's activities: messages (snackbar, toast) and the global events that the
 * screens (BaseFragment) receive.
 */
abstract class AppActivity : BaseHiltActivity() {

    val messageUtils: SnackbarHolder by lazy { SnackbarHolder(this) }

    /** Events every screen of this activity receives through BaseFragment.onGlobalEvent. */
    open val globalEvents: LiveData<EventProperties>?
        get() = null

    /** Called when a screen's view is created, so the activity can set its bars for it. */
    open fun onScreenShown(fragment: BaseFragment) {}

    /** Shows [message] in a snackbar; a given [action] runs when its button is pressed. */
    fun showMessage(message: String?, duration: Int = 0, action: (() -> Unit)? = null) {
        showSnackbar(message, duration, action)
    }

    fun showSnackbar(message: String?, duration: Int = 0, action: (() -> Unit)? = null) {
        if (message.isNullOrEmpty()) return
        val root = findViewById<View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(root, message, if (duration == 0) Snackbar.LENGTH_LONG else duration)
        if (action != null) {
            snackbar.setAction(android.R.string.ok) { action() }
        }
        messageUtils.snackbar = snackbar
        snackbar.show()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun showToast(activity: Activity?, message: String?, duration: Int = 0, action: (() -> Unit)? = null) {
            if (activity == null || message.isNullOrEmpty()) return
            if (activity is AppActivity && action != null) {
                activity.showSnackbar(message, duration, action)
            } else {
                Toast.makeText(activity, message, if (duration == 0) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
            }
        }
    }
}

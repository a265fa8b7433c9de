package app.common2

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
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

    /** Shows the activity's loading indicator (the main activity's loading dialog). */
    open fun showLoading() {}

    /** Closes the loading indicator that showLoading opened. */
    open fun dismissLoading() {}

    // System UI, as the players' full screen asks for it (each name the screens use)

    private val insetsController: WindowInsetsControllerCompat
        get() = WindowInsetsControllerCompat(window, window.decorView)

    /** Hides the status and navigation bars; a swipe shows them for a moment. */
    fun enterImmersiveMode() {
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun enableImmersiveMode() = enterImmersiveMode()

    fun hideSystemUi() = enterImmersiveMode()

    /** Shows the status and navigation bars again. */
    fun exitImmersiveMode() = insetsController.show(WindowInsetsCompat.Type.systemBars())

    fun showSystemUi() = exitImmersiveMode()

    fun restoreSystemUi() = exitImmersiveMode()

    fun resetSystemUi() = exitImmersiveMode()

    fun hideStatusBar() = insetsController.hide(WindowInsetsCompat.Type.statusBars())

    fun showStatusBar() = insetsController.show(WindowInsetsCompat.Type.statusBars())

    fun setFullscreen() = window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    fun clearFullscreen() = window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    fun clearKeepScreenOn() = window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    /** Lets the sensor and the user's setting turn the screen again after a screen fixed it. */
    fun unlockOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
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

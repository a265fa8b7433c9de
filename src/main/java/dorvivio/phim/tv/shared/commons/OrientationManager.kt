/*
 * Tracks the device's physical orientation through the sensor and the system auto-rotate setting,
 * and reports changes to an optional callback. It also lets the host lock or unlock the activity's
 * requested orientation. The sensor listener is enabled during construction. As a lifecycle
 * observer, it disables the sensor and unregisters the settings observer on pause or destroy, and
 * re-enables both on resume. The auto-rotate value is read once in init and again each time the
 * ACCELEROMETER_ROTATION setting changes. With no activity, the settings reads and the orientation
 * requests do nothing.
 */
package dorvivio.phim.tv.shared.commons

import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.OrientationEventListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.appcompat.app.AppCompatActivity
import dorvivio.phim.tv.shared.const_.Orientation

/**
 * The owner is used only to choose which lifecycle this object observes.
 */
class OrientationManager @JvmOverloads constructor(private val activity: AppCompatActivity? = null,
                                                   owner: LifecycleOwner? = null, private val listener: OrientationCallback? = null)
    : LifecycleObserver {

    companion object {
        private val logTag: String? = OrientationManager::class.simpleName
    }

    /**
     * The value starts as UNKNOWN and afterwards only moves between recognized states, because an
     * UNKNOWN reading is never stored.
     */
    var orientationState: Orientation = Orientation.UNKNOWN
        private set
    /**
     * A value of true means auto-rotate is turned off in system settings.
     */
    var autoRotateLocked = false
        private set

    interface OrientationCallback {
        fun onOrientationStateChanged(oldState: Orientation, newState: Orientation)
        fun onAutoRotateChanged(oldLocked: Boolean, newLocked: Boolean)
    }

    /**
     * The handler is bound to the main looper, so onChange and the callback it triggers run on the
     * main thread.
     */
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            syncAutoRotateState()
        }
    }

    private val orientationEventListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            // The angle bands are narrow, and readings in the gaps keep the previous state. For
            // example, 45 changes nothing, while 3 or 358 gives PORTRAIT. Both 90 and 270 map to
            // LANDSCAPE, so turning from one to the other fires no callback.
            var newState: Orientation = orientationState
            when {
                orientation == ORIENTATION_UNKNOWN -> newState = Orientation.UNKNOWN
                orientation > 355 || orientation < 5 -> newState = Orientation.PORTRAIT
                orientation in 86..94 -> newState = Orientation.LANDSCAPE
                orientation in 176..184 -> newState = Orientation.PORTRAIT_UPDOWN
                orientation in 266..274 -> newState = Orientation.LANDSCAPE
            }
            // The callback runs before the field is updated, so the field still holds the old
            // state while the callback runs.
            if (newState != Orientation.UNKNOWN && orientationState != newState) {
                listener?.onOrientationStateChanged(orientationState, newState)
                Log.d(logTag, "onOrientationChanged: oldState-$orientationState, newState-$newState")
                orientationState = newState
            }
        }
    }

    init {
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable()
        } else {
            orientationEventListener.disable()
        }

        // The owner's lifecycle takes precedence, and the activity's is used only when no owner is
        // given. Adding an observer to a lifecycle that is already resumed replays ON_RESUME,
        // which registers the settings observer at once.
        owner?.lifecycle?.addObserver(this) ?: activity?.lifecycle?.addObserver(this)

        // The callback fires here even if nothing changed, with false as the old value.
        syncAutoRotateState()
    }

    private fun syncAutoRotateState() {
        activity?.contentResolver?.let {
            // A stored 0 or a missing setting (default 0) counts as locked.
            val isNotAutoRotate = Settings.System.getInt(it, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
            // The callback runs on every observer notification, even when the value is unchanged.
            listener?.onAutoRotateChanged(autoRotateLocked, isNotAutoRotate)
            Log.d(logTag, "onAutoRotateLockChanged: oldState-$autoRotateLocked, newState-$isNotAutoRotate")
            autoRotateLocked = isNotAutoRotate
        }
    }

    fun lockLandscape() {
        // SENSOR_LANDSCAPE still lets the sensor pick either landscape direction.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    fun lockPortrait() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * UNSPECIFIED hands the orientation choice back to the system.
     */
    fun unlockOrientation() {
        activity?.apply {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onHostActivityDestroy() {
        // Destroy repeats the pause cleanup, so teardown also happens when ON_DESTROY arrives
        // without a preceding pause.
        orientationEventListener.disable()
        activity?.contentResolver?.unregisterContentObserver(contentObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onHostActivityPause() {
        orientationEventListener.disable()
        activity?.contentResolver?.unregisterContentObserver(contentObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onHostActivityResume() {
        orientationEventListener.enable()
        // notifyForDescendants is true, so changes under the setting's URI also trigger
        // syncAutoRotateState.
        activity?.contentResolver?.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            true,
            contentObserver)
    }
}

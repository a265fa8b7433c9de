package dorvivio.phim.tv.shared.player.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.android.exoplayer2.ui.PlayerView
import display.config.PlaybackControl
import display.config.ScreenConfig
import kotlin.math.abs

/**
 * PlayerView with touch gestures handed to [delegateCallback]: a horizontal drag previews a seek
 * (committed on release), a vertical drag on the right half changes the volume and on the left half
 * the brightness. Which gestures are on is given by [setTouchControls]: 1 = volume, 2 = brightness,
 * 4 = seek. A single tap toggles the controller once the double-tap time has passed.
 */
class CustomExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    @JvmField
    var delegateCallback: PlaybackControl? = null

    var firstBrightnessGesture = true

    /** False while the screen is locked: no gesture runs, a tap only toggles the controller. */
    @JvmField
    var touchEnabled = true

    private var screenConfig: ScreenConfig? = null
    private var touchControls = 0
    private var gesture = GESTURE_NONE
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val tapAction = Runnable { delegateCallback?.stop() }

    fun getDelegateCallback(): PlaybackControl? = delegateCallback

    fun setDelegateCallback(callback: PlaybackControl?) {
        delegateCallback = callback
    }

    fun setScreenConfig(config: ScreenConfig) {
        screenConfig = config
    }

    fun setTouchControls(controls: Int) {
        touchControls = controls
    }

    /** A tap shows or hides the controller after the double-tap timeout. */
    fun handleTap() {
        removeCallbacks(tapAction)
        postDelayed(tapAction, ViewConfiguration.getDoubleTapTimeout().toLong())
    }

    /** The controller toggle of PlayerView itself. */
    fun performSuperClick() {
        super.performClick()
    }

    /** Forgets any gesture in progress. */
    fun reset() {
        removeCallbacks(tapAction)
        gesture = GESTURE_NONE
        firstBrightnessGesture = true
    }

    override fun performClick(): Boolean {
        if (delegateCallback == null) return super.performClick()
        handleTap()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callback = delegateCallback
        val config = screenConfig
        if (callback == null || config == null || touchControls == 0 || !touchEnabled) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                gesture = GESTURE_NONE
                downX = event.x
                downY = event.y
                lastY = event.y
                // Starts a swipe from the stream's current volume.
                callback.release()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                if (gesture == GESTURE_NONE && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    gesture = when {
                        abs(dx) > abs(dy) -> if (touchControls and 4 != 0) GESTURE_SEEK else GESTURE_IGNORED
                        downX > width / 2 -> if (touchControls and 1 != 0) GESTURE_VOLUME else GESTURE_IGNORED
                        else -> if (touchControls and 2 != 0) GESTURE_BRIGHTNESS else GESTURE_IGNORED
                    }
                }
                when (gesture) {
                    // A full screen width seeks 90 seconds.
                    GESTURE_SEEK -> callback.seekToOffset((dx / config.xRange * SEEK_RANGE_MS).toInt(), false)
                    GESTURE_VOLUME -> callback.setSpeed(event.y - lastY, false)
                    GESTURE_BRIGHTNESS -> {
                        callback.setVolume(event.y - lastY, false)
                        firstBrightnessGesture = false
                    }
                }
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (gesture) {
                    GESTURE_NONE -> if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                    GESTURE_SEEK -> callback.seekToOffset(0, true)
                    GESTURE_VOLUME -> callback.setSpeed(0f, true)
                    GESTURE_BRIGHTNESS -> callback.setVolume(0f, true)
                }
                callback.release()
                gesture = GESTURE_NONE
            }
        }
        return true
    }

    companion object {
        const val TYPE_NAME = "CustomExoPlayerView"
        private const val SEEK_RANGE_MS = 90_000f
        private const val GESTURE_NONE = 0
        private const val GESTURE_IGNORED = 1
        private const val GESTURE_SEEK = 2
        private const val GESTURE_VOLUME = 3
        private const val GESTURE_BRIGHTNESS = 4
    }
}

/*
 * Adapts MotionLayout.TransitionListener to one callback: onEndCallback runs each time a
 * transition completes, and the started, change and trigger events are ignored.
 */
package app.tornetro.ui

import androidx.constraintlayout.motion.widget.MotionLayout

class MotionEndListener(val onEndCallback: () -> Unit) : MotionLayout.TransitionListener {
    override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
        onEndCallback.invoke()

    }

    override fun onTransitionChange(layout: MotionLayout, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionStarted(layout: MotionLayout, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(layout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {

    }
}

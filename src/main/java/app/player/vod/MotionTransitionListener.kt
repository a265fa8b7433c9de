/*
 * Motion-layout listener that reacts only to completed transitions by refreshing the fragment's
 * backgrounds; change, start and trigger events do nothing.
 */
package app.player.vod

import androidx.constraintlayout.motion.widget.MotionLayout
import com.appsflyer.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class MotionTransitionListener(private val fragment: VideoPlayerVodFragment) : MotionLayout.TransitionListener {

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        // Passes true only when the completed state id equals R.id.start from the imported R
        // class.
        fragment.updateBackgrounds(fragment.context, currentId == R.id.start)
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }

}

/*
 * Listens to outro animation transitions and moves playback to the next episode once the visible
 * outro layout reaches its end constraint set. Only completion is handled; start, progress and
 * trigger events are ignored.
 */
package app.player.vod

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class OutroTransitionListener(
    private val fragment: VideoPlayerVodFragment
) : MotionLayout.TransitionListener {
    
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}
    
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        val layoutOutro = fragment.findCachedViewById(R.id.layout_outro) as MotionLayout
        
        if (layoutOutro.visibility == View.VISIBLE && currentId == R.id.constraintSetEnd) {
            // When the view model's next-episode path returns false, the fragment's static
            // playNextEpisode runs instead, with isFromPayment set first.
            if (!fragment.viewModel.playNextEpisodeIfAvailable()) {
                fragment.isFromPayment = true
                VideoPlayerVodFragment.playNextEpisode(fragment)
            }
        }
    }
    
    override fun onTransitionChange(
        motionLayout: MotionLayout?, 
        startId: Int, 
        endId: Int, 
        progress: Float
    ) {}
    
    override fun onTransitionTrigger(
        motionLayout: MotionLayout?, 
        triggerId: Int, 
        positive: Boolean, 
        progress: Float
    ) {}
}

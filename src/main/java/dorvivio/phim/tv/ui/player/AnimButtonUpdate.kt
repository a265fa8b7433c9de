/*
 * Sets the outro MotionLayout's transition duration before moving it to the given state id, so the
 * new duration applies to that move, then cancels the calling scope.
 */
package dorvivio.phim.tv.ui.player

import androidx.constraintlayout.motion.widget.MotionLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import dorvivio.phim.tv.R

internal fun AnimButtonUpdate(scope: CoroutineScope, fragment: VideoPlayerVodFragment, transitionDuration: Int, progress: Int) {
    (fragment.findViewCached(R.id.layout_outro) as MotionLayout?)?.setTransitionDuration(transitionDuration)
    (fragment.findViewCached(R.id.layout_outro) as MotionLayout?)?.transitionToState(progress)
    scope.cancel()
}

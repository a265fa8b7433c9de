/*
 * Keeps an IndicatorTag's isAnimating flag in step with an animation on its indicator layout. The
 * flag is set true on start and false on end, and the layout's animation is also cleared on end.
 */
package app.player.vod

import android.view.animation.Animation
import android.widget.FrameLayout
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag

class IndicatorTagAnimationListener(
    private val tag: IndicatorTag,
    private val layout: FrameLayout
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        tag.isAnimating = true
    }

    override fun onAnimationEnd(animation: Animation?) {
        tag.isAnimating = false
        layout.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}

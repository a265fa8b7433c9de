/*
 * Runs when the collapse animation of rlExpand, started by the imgExpands click, ends. If that
 * image is not on screen, it shows rlInstruction and expands it again. It then sets the view
 * model's firstLoad, fades imgCollapse in and hides imgExpands.
 */
package submenu

import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.hide as animateHiding
import app.ui.show as animateShowing
import app.ui.animation.WidthAnimationHelper
import dorvivio.phim.tv.R

internal class CollapseAnimationListener(private val owner: SubMenuChildFragment) : WidthAnimationHelper.OnAnimationEndListener {
    override fun onEnd() {
        val rlExpand = owner.findViewCached(R.id.rlExpand) as ImageView?
        if (
            rlExpand != null &&
            !rlExpand.isShown
        ) {
            (owner.findViewCached(R.id.rlInstruction) as RelativeLayout?)?.animateShowing()
            // The nested expand needs no end handling, so it gets a NoOpListener.
            WidthAnimationHelper.expand(1, owner.findViewCached(R.id.rlExpand) as ImageView, NoOpListener())
        }

        owner.subMenuViewModel.firstLoad = true
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 100
        (owner.findViewCached(R.id.imgCollapse) as ImageView?)?.animation = anim
        (owner.findViewCached(R.id.imgCollapse) as ImageView?)?.animateShowing()
        (owner.findViewCached(R.id.imgExpands) as ImageView?)?.animateHiding()
    }

    class NoOpListener : WidthAnimationHelper.OnAnimationEndListener {
        override fun onEnd() {
        }
    }
}

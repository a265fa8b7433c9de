/*
 * Runs when the expand animation started by the imgCollapse click ends. It clears the view model's
 * firstLoad and fades imgExpands in over 100 ms, the mirror of CollapseAnimationListener.
 */
package submenu

import android.widget.ImageView
import app.ui.show as animateShowing
import app.ui.animation.WidthAnimationHelper
import android.view.animation.AlphaAnimation
import dorvivio.phim.tv.R

internal class ExpandAnimationListener(private val owner: SubMenuChildFragment) : WidthAnimationHelper.OnAnimationEndListener {
    override fun onEnd() {
        owner.subMenuViewModel.firstLoad = false
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 100
        (owner.findViewCached(R.id.imgExpands) as ImageView?)?.animation = anim
        (owner.findViewCached(R.id.imgExpands) as ImageView?)?.animateShowing()
    }
}

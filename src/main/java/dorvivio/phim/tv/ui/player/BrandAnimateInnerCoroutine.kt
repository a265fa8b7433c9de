/*
 * Runs the brand badge step. It calls releaseAdsAndResume and, when the brand MotionLayout sits in
 * its start state, narrows the end widths of two constraints to 8dp, starts DelayedToastCoroutine
 * after 400 ms and moves to the end state. A 5000 ms hide job is then stored in playbackHelper,
 * and the receiver scope is cancelled.
 */
package dorvivio.phim.tv.ui.player

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.lifecycleScope
import app.player.vod.DelayedToastCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R

suspend fun CoroutineScope.brandAnimateInnerCoroutine(
    fragment: VideoPlayerVodFragment,
) {
    VideoPlayerVodFragment.releaseAdsAndResume(fragment)
    val context = fragment.context
    // d is null when the fragment has no context, which skips the animation while the hide job is
    // still scheduled.
    val d = context?.let {
        NavigationUtils.dpToPx(
            dp = 8f,
            context = it
        )
    }
    if (d != null) {
        // The transition only runs from the start state, so a badge already at end or
        // mid-transition is left alone.
        val view = fragment.findViewCached(id = R.id.mlBrandItem) as MotionLayout?
        if (view?.currentState == R.id.start) {
            val view3 = fragment.findViewCached(id = R.id.mlBrandItem) as MotionLayout?
            val endConSet = view3?.getConstraintSet(R.id.end)
            // A missing end ConstraintSet leaves the widths unchanged, but the transition still
            // runs.
            if (endConSet != null) {
                // toInt truncates the pixel value, for example 12.75 becomes 12.
                val width = d.toInt()
                endConSet.getConstraint(R.id.ivWidgetBrand).layout.mWidth = width
                val layoutParams = endConSet.getConstraint(R.id.vBgSecondaryBrandItem).layout
                layoutParams.mWidth = width
            }
            fragment.lifecycleScope.launch(
                Dispatchers.Main,
                block = {
                    DelayedToastCoroutine(
                        delay = 400L,
                        fragment = fragment
                    )
                }
            )
            (fragment.findViewCached(id = R.id.mlBrandItem) as MotionLayout?)?.transitionToState(
                R.id.end
            )
        }
    }
    // This job lives in lifecycleScope, not in the receiver scope, so the cancel below does not
    // stop it.
    fragment.playbackHelper = fragment.lifecycleScope.launch(Dispatchers.Main) {
        brandJobCoroutine(5000L, fragment)
    }
    // Cancels only the scope this coroutine was launched in.
    cancel(null)
}

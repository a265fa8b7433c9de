/*
 * When constructed with visible set to true, it marks the shopping widget as seen on the indexing
 * bar tag. It then plays the widget's Lottie animation unless an ad is playing. With visible false
 * it does nothing.
 */
package app.player.vod

import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class LottieShoppingAnimator(
    val visible: Boolean,
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        if (visible) {
            fragment.viewModel.indexingBarTag.isVisibleShoppingWidgetFirstTime = true
            if (!fragment.isAdPlaying) {
                (fragment.findCachedViewById(R.id.ivWidgetShopping) as LottieAnimationView?)?.apply { playAnimation() }
            }
        }
    }
}

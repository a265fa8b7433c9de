package tasks

import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextViewAddList

/**
 * Posted by TextViewAddList.setIcon: puts the icon [iconId] on the button's animation view once
 * the inflated children exist.
 */
class ScrollToPositionRunnable(private val view: TextViewAddList, private val iconId: Int) : Runnable {
    override fun run() {
        (view.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setImageResource(iconId)
    }
}

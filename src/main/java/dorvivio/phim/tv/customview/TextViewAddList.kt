/*
 * Row whose animIconAdd Lottie child plays add-to-tick and tick-to-add animations, found through a
 * per-id cache. The constructor inflates nothing itself and hands setup and icon changes to posted
 * runnables.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.dispatch6.ActionRunnable
import com.airbnb.lottie.LottieAnimationView
import tasks.ScrollToPositionRunnable
import dorvivio.phim.tv.R

class TextViewAddList(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // Posted, so ActionRunnable runs on the UI thread after construction rather than inside
        // init.
        post(ActionRunnable(this))
    }

    fun playAddToTick(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.add_to_tick)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun playTickToAdd(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.tick_to_add)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun showAddedState() = playAddToTick()

    fun showRemovedState() = playTickToAdd()

    fun setIcon(iconId: Int) {
        post(ScrollToPositionRunnable(this, iconId))
    }

    fun findCachedView(findId: Int): View? {
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }

    companion object {
        const val DEFAULT_STYLE_FLAGS = 0
    }
}

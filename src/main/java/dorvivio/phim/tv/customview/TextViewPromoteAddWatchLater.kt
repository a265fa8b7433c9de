/*
 * Button container that inflates promote_add_watch_later_layout into itself and plays add-to-tick
 * or tick-to-add Lottie clips on its animIconAdd child, which is found through a per-id cache.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R

class TextViewPromoteAddWatchLater(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        //inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.promote_add_watch_later_layout,
            this, true)
    }

    fun playAddToTick(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.add_to_tick)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun playTickToAdd(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.tick_to_add)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun findCachedView(findId: Int): View? {
        // A lookup that finds nothing returns null and is not stored.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}

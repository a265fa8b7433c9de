/*
 * Notice button that inflates notice_button_layout into itself and switches its animIconAdd Lottie
 * view between notice and tick animations, finding children through a per-id cache.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R

class TextViewAddNotice(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        //inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.notice_button_layout,
            this, true)
    }

    fun playNoticeToTick(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.notice_to_tick)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun playTickToNotice(){
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.setAnimation(R.raw.tick_to_notice)
        (this.findCachedView(R.id.animIconAdd) as LottieAnimationView?)?.playAnimation()
    }

    fun findCachedView(findId: Int): View? {
        // A missing id returns null without being cached.
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}

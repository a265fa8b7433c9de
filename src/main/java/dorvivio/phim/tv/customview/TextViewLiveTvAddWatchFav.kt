/*
 * Container that inflates live_tv_add_watch_fav_layout directly into itself and offers cached
 * child lookup; ids that find nothing are not cached and are searched again.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import dorvivio.phim.tv.R

class TextViewLiveTvAddWatchFav(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        //inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.live_tv_add_watch_fav_layout,
            this, true)
    }

    fun findCachedView(findId: Int): View? {
        return viewCache.getOrPut(findId) {
            findViewById(findId) ?: return null
        }
    }
}

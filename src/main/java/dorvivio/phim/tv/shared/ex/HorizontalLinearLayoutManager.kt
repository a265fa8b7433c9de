/*
 * A horizontal, non-reversed LinearLayoutManager whose horizontal scrolling can be switched off at
 * runtime.
 */
package dorvivio.phim.tv.shared.ex

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class HorizontalLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * Read on each canScrollHorizontally call, so a change applies from the next scroll.
     */
    var horizontalScrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled
    }
}

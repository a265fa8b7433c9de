/*
 * Gives one grid position a span of 2 when the adapter shows an always-on item. Every other
 * position, and every position when there is no adapter, spans 1.
 */
package app.livetv

import androidx.recyclerview.widget.GridLayoutManager

class RibbonSpanSizeLookup(private val channelHost: LiveTvChannelFragment) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return channelHost.channelAdapter?.run {
            if (shouldShowAlwaysOn()) {
                // The target is (alwaysOnPosition - 1) * 2. For alwaysOnPosition 3 that is 4, so
                // position 4 spans 2 in a list of 10. In a list of 4 it is capped to size 4, which
                // no position reaches.
                if (position == (alwaysOnPosition - 1).shl(1).let { if (it >= listItems.lastIndex) listItems.size else it }) {
                    2
                } else {
                    1
                }
            } else {
                1
            }
        } ?: 1
    }

}

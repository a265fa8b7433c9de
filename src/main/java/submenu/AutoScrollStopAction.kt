/*
 * No-argument callback that starts the banner holder's auto-scroller; a null holder or scroller
 * makes it do nothing.
 */
package submenu

import app.home.banner.MasterBannerViewHolder

class AutoScrollStopAction(private val bannerPager: MasterBannerViewHolder?) : () -> Unit {
    override fun invoke() {
        bannerPager?.autoScroller?.startScrolling()
    }
}

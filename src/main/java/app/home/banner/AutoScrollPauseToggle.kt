/*
 * Unpauses the holder's auto-scroller and advances one page when the flag is true, and pauses it
 * when false; it does nothing if the holder has no scroller.
 */
package app.home.banner

//region Class AutoScrollPauseToggle
class AutoScrollPauseToggle(private val holder: MasterBannerViewHolder) :
    Function1<Boolean, Unit> {
    override fun invoke(isTabBundlePlaying: Boolean) {
        holder.autoScroller?.apply {
            paused = !isTabBundlePlaying
            if (isTabBundlePlaying)
                scrollToNext()
        }

    }

}
//endregion

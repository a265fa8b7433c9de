/*
 * Reacts to banner pager events by coordinating the holder's auto-scroller, its recorded last
 * position and the banner detail binding. A scroll-state change restarts a stopped scroller and
 * records the pager's raw current item, which later callbacks read. A scroll callback pauses the
 * scroller unless that recorded position is one of the edge slots 0 or count + 1. Selecting page 1
 * or page count right after leaving an edge slot reapplies focus and pressed scales to the
 * children after a short delay. Selecting any in-range position rebinds that banner's details and
 * refreshes the adapter.
 */
package app.home.banner

import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.loopingviewpager.widget.LoopingViewPager
import dorvivio.phim.tv.shared.models.banner.BannerReponse

//region Class BannerPageChangeListener
class BannerPageChangeListener(
    private val holder: MasterBannerViewHolder,
    private val banners: BannerReponse
) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        holder.autoScroller?.let { autoScroller ->
            if (!autoScroller.isRunning) autoScroller.startScrolling()
        }

        // track last position of page, used in onPageSelected to detect the switch direction
        holder.lastPosition = (holder.itemView.findViewById<LoopingViewPager>(
            R.id.vpPager
        ))?.getSuperCurrentItem()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        val currentViewPager =
            holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)
        holder.lastPosition?.let { lastPosition ->
            currentViewPager?.adapter?.let { adapter->
                val lastItemPosition = adapter.count + 1
                // Positions 0 and count + 1 are treated as edge slots; e.g. with an adapter count
                // of 5, lastPosition 0 or 6 leaves the scroller running, while anything from 1 to
                // 5 pauses it.
                if (lastPosition != 0 && lastPosition != lastItemPosition) {
                    holder.autoScroller?.let { autoScroller ->
                        if (autoScroller.isRunning) autoScroller.pauseScrolling()

                    }

                }
            }

        }

    }

    override fun onPageSelected(position: Int) {
        var isSwitching2First = false
        var isSwitching2Last = false
        val currentViewPager =
            holder.itemView.findViewById<LoopingViewPager>(R.id.vpPager)
        val adapterCount = currentViewPager?.adapter?.count ?: 0

        // Only pagers with more than two pages can flag a switch; position 1 counts as reaching
        // the first page and position == count as reaching the last, e.g. count 4 and position 4
        // sets isSwitching2Last.
        if (adapterCount > 2) {
            if (position == 1) {
                isSwitching2First = true
            } else if (position == adapterCount) {
                isSwitching2Last = true
            }

        }
        holder.lastPosition?.let { lastPosition->
            if(isSwitching2First || isSwitching2Last){
                // Rescaling happens only when the previous position was an edge slot, e.g. count
                // 4: lastPosition 5 followed by selecting 4 qualifies, lastPosition 3 followed by
                // 4 does not.
                if(lastPosition==0||lastPosition==adapterCount+1) {
                    // after wrapping around from an edge page, re-apply each page's scale once the pager settles
                    CoroutineScope(Dispatchers.Main).launch {
                        // The 200 ms wait runs on the main dispatcher, so views are touched on the
                        // UI thread; any exception from the lookups is printed, not rethrown.
                        delay(200)
                        try {
                            for (childIndex in 0 until adapterCount) {
                                holder.itemView.findViewById<LoopingViewPager>(
                                    R.id.vpPager
                                )
                                    ?.getChildAt(childIndex)?.apply {
                                        // Child indices are compared directly with the selected
                                        // pager position: the matching child gets focusScale and
                                        // every other child gets pressedScale.
                                        val scale =
                                            if (position == childIndex) holder.focusScale else
                                                holder.pressedScale
                                        scaleX = scale
                                        scaleY = scale

                                    }


                            }

                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }
                }
            }
        }

        // Skips positions past the end of the banner list; e.g. with 3 banners, position 3 binds
        // nothing.
        if (banners.size > position) {
            var detailsItem = banners.get(position)
            holder.bindBanner(detailsItem, banners, position)
            // Writes the selected banner back into the adapter's mRes at the same index before
            // notifying, so the adapter redraws with that entry.
            holder.bannerAdapter?.mRes?.set(position, detailsItem)
            holder.bannerAdapter?.notifyDataSetChanged()

        }

    }

}// endregion

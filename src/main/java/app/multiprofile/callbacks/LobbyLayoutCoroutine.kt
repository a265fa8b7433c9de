/*
 * Sizes the lobby's profile grid and its ad container, then attaches the layout manager and
 * adapter to the grid. launchLayout waits for the given delay and then starts a coroutine in the
 * caller's scope that runs LobbyLayoutUpdater.update on that coroutine's own scope. update reads
 * the screen size and view positions, fixes the ad box size, and works out the grid width and the
 * height available to the grid. It hands both values to the fragment's profileAdapter and finally
 * cancels the scope it was given.
 */
package app.multiprofile.callbacks

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.bytes.NavigationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.ex.VerticalGridLayoutManager
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyLayoutCoroutine(
    private val delayMillis: Long,
    private val fragment: LobbyFragment,
    private val layoutManager: VerticalGridLayoutManager
) {

    /**
     * A zero or negative delay skips the wait; otherwise the caller suspends for the whole delay
     * before anything is launched.
     */
    suspend fun launchLayout(scope: CoroutineScope) {
        if (delayMillis > 0L) delay(delayMillis)
        scope.launch {
            LobbyLayoutUpdater(fragment, layoutManager).update(this)
        }
    }

    class LobbyLayoutUpdater(
        private val fragment: LobbyFragment,
        private val layoutManager: VerticalGridLayoutManager
    ) {
        /**
         * When rvProfiles is not found, nothing is sized and only the scope is cancelled.
         */
        fun update(scope: CoroutineScope) {
            val rv = fragment.findCachedViewById(ViewIds.rvProfiles) as RecyclerView?
            rv?.let {
                val density = fragment.resources.displayMetrics
                val screenHeight = density.heightPixels * 1f
                val tallScreenMargin = it.context.let { ctx -> NavigationUtils.dpToPx(200f, ctx) }
                // When height divided by width is at most 1.2 the side margin is 200dp, else 32dp;
                // for example 1080/1920 = 0.5625 takes the 200dp branch.
                val whiteSpace = if (screenHeight / LobbyFragment.getScreenWidth(fragment) <= 1.2f) tallScreenMargin.toInt()
                else it.context.let { ctx -> NavigationUtils.dpToPx(32f, ctx) }.toInt()
                // The grid width is the screen width minus that margin; it is set on the
                // RecyclerView and also passed to the adapter.
                val dpUnit = LobbyFragment.getScreenWidth(fragment) - whiteSpace

                val rvLocation = IntArray(2)
                val adsLocation = IntArray(2)
                it.getLocationOnScreen(rvLocation)
                val ads = fragment.findCachedViewById(ViewIds.addViewContainer) as FrameLayout?
                ads?.let { a ->
                    val layout = fragment.findCachedViewById(ViewIds.layout_fragment_mp_lobby)
                    // Falls back to the screen width when the root lobby layout is missing.
                    val height = layout?.height ?: LobbyFragment.getScreenWidth(fragment)
                    // Ad container keeps a 1267:713 ratio, capped to the content width minus a margin
                    var expectedH = (height * 0.3).toInt()
                    var expectedW = expectedH * 1267 / 713
                    val userNameW = a.context.let { ctx -> NavigationUtils.dpToPx(20f, ctx) }.toInt()
                    // Example: a height of 1000 gives 300 x 533; with a 500px screen and a 20dp
                    // margin of 40px, the width caps at 460 and the height becomes 258.
                    if (expectedW > LobbyFragment.getScreenWidth(fragment) - userNameW) {
                        expectedW = LobbyFragment.getScreenWidth(fragment) - userNameW
                        expectedH = expectedW * 713 / 1267
                    }
                    val params = a.layoutParams
                    params.width = expectedW
                    params.height = expectedH
                }
                // When the ad view is absent, adsLocation stays zero, but the visibility check
                // below then fails as well, so the zeros are never used.
                ads?.getLocationOnScreen(adsLocation)
                // The height h is the gap from the grid's top to the ad's top when the ad is
                // visible, otherwise to the bottom of the screen.
                val adView = fragment.findCachedViewById(ViewIds.addViewContainer) as FrameLayout?

                val h = if (adView?.visibility == View.VISIBLE) adsLocation[1] - rvLocation[1]
                else fragment.resources.displayMetrics.heightPixels - rvLocation[1]

                it.layoutParams.width = dpUnit
                it.layoutManager = layoutManager
                it.setHasFixedSize(false)

                // The measured height and the grid width reach the adapter through selectedIndex
                // and columnCount before the adapter is attached to the grid.
                fragment.profileAdapter?.selectedIndex = h
                fragment.profileAdapter?.columnCount = dpUnit
                it.adapter = fragment.profileAdapter
            }
            // Cancels the coroutine that launchLayout started, whether or not the grid was found.
            scope.cancel()
        }
    }
}

/*
 * Opens the live stream detail screen for one stream from a coroutine. run launches a step in the
 * supplied scope. The step builds the argument bundle and pops the current entry if it is already
 * a live stream screen. It then navigates and cancels the coroutine it runs in.
 */
package app.activity

import android.os.Bundle
import app.bytes.NavigationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.v2.DorviVioActivity

class NavigateLiveStreamJob(
    private val scope: CoroutineScope,
    private val dataLiveStream: DetailLiveStream,
    private val activity: DorviVioActivity
) {
    fun run() {
        scope.launch {
            // this is the launched coroutine's own scope, so the step's final cancel stops only
            // that coroutine.
            LiveStreamNavigationStep(this, dataLiveStream, activity).run()
        }
    }
    private class LiveStreamNavigationStep(
        private val scope: CoroutineScope,
        private val dataLiveStream: DetailLiveStream,
        private val activity: DorviVioActivity
    ) {
        suspend fun run() {
            val bundle = Bundle().apply {
                putString("DETAIL_ID", dataLiveStream.id)
                putInt("IS_PREMIUM", dataLiveStream.isPremium)
            }
            val current = activity.navController.currentBackStackEntry
            val destination = current?.destination?.id ?: 0
            // Already on the live stream screen: pop it before opening the new one
            if (destination == R.id.liveStreamDetailFragment) {
                activity.navController.popBackStack()
                // Waits 50 ms after the pop before navigating again.
                delay(50)
            }
            NavigationUtils.navigate(activity.navController, R.id.action_to_liveStreamDetailFragment, bundle)
            scope.cancel()
        }
    }
}

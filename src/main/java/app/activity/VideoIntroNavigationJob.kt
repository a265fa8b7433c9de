/*
 * Opens the screen for a video from a coroutine, after an optional delay. run waits delayTime when
 * it is positive, then launches a step in the given scope. The step builds the bundle and pops the
 * current detail or short video screen when it already shows the same item. It then picks the
 * target by category and group, navigates, and cancels its own coroutine.
 */
package app.activity

import android.os.Bundle
import app.bytes.NavigationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoIntroNavigationJob(
    private val scope: CoroutineScope,
    private val delayTime: Long,
    private val isEpisode: Boolean,
    private val details: Details,
    private val activity: DorviVioActivity
) {
    suspend fun run() {
        if (delayTime > 0) delay(delayTime)
        scope.launch {
            VideoIntroNavigationStep(
                this,
                isEpisode,
                details,
                activity
            ).run()
        }
    }
    private class VideoIntroNavigationStep(
        private val scope: CoroutineScope,
        private val isEpisode: Boolean,
        private val details: Details,
        private val activity: DorviVioActivity
    ) {
        suspend fun run() {
            val bundle = Bundle().apply {
                // Episodes set DETAIL_ID to their group and add EPISODE_ID; other items use their
                // own id.
                if (isEpisode) {
                    putString("DETAIL_ID", details.groupId)
                    putString("EPISODE_ID", details.id)
                } else {
                    putString("DETAIL_ID", details.id)
                }
            }
            val current = activity.navController.currentBackStackEntry
            val destination = current?.destination?.id ?: 0
            if (destination == R.id.detailsFragment || destination == R.id.shortVideoPlayerFragment) {
                val currentDetailId = current?.arguments?.getString("DETAIL_ID") ?: ""
                // Either id can match. For example, if group G is showing and an episode of G
                // opens, G is popped first.
                if (currentDetailId == details.groupId || currentDetailId == details.id) {
                    activity.navController.popBackStack()
                    // Pauses 100 ms after the pop before navigating.
                    delay(100)
                }
            }

            // Category 4 opens in the short video player
            if (details.category == 4) {
                NavigationUtils.navigate(activity.navController, R.id.action_to_shortVideoPlayerFragment, bundle)
            } else {
                // Other categories go to the version B detail screen when the activity reports
                // group B, and to the video intro screen otherwise.
                val navigationId =
                    if (activity.isGroupB()) R.id.action_to_detailsFragmentVersionB
                    else R.id.action_to_videoIntroFragment
                NavigationUtils.navigate(activity.navController, navigationId, bundle)
            }
            // Cancels only the launched child coroutine, because scope is the launch block's own
            // scope.
            scope.cancel()
        }
    }
}

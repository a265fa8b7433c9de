/*
 * Callable with no arguments that, when invoked, navigates from the held watch-later fragment to
 * the home destination.
 */
package watchlater.nav

import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment

class NavigateToHomeAction(
    val watchLaterFragment: WatchLaterFragment
) : () -> Unit {

    override fun invoke() {
        // Sends no arguments or navigation options; this throws if the fragment has no navigation
        // controller.
        NavHostFragment.findNavController(watchLaterFragment).navigate(R.id.action_to_homeFragment, null, null)
    }

}

/*
 * Handles taps on welcome ribbon items by moving to the home destination, then handing the tapped
 * item to the shared ContentNavigator for a further navigation.
 */
package dorvivio.phim.tv.ui.welcome

import androidx.navigation.fragment.findNavController
import app.dispatch2.ContentNavigator
import app.ribbon.DetailsListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class WelcomeItemClickHandler(private val fragment: WelcomeScreenFragment) : DetailsListener {
    override fun onPositionChanged(position: Int) {
        // no-op
    }

    override fun onItemClicked(item: DetailsItem, position: Int) {
        fragment.findNavController().navigate(R.id.homeFragment, null, null)

        // All navigator fields, including the cleared search tracking, are set before navigate()
        // is called.
        ContentNavigator.navController = fragment.findNavController()
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.navigate()
    }

}

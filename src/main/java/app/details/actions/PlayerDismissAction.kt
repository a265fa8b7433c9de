/*
 * Closes the player intro screen by popping the back stack of the navigation controller found for
 * the fragment.
 */
package app.details.actions

import app.util.MiscUtils
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

class PlayerDismissAction(
    private val fragment: SimplePlayerIntroFragment
) : () -> Unit {
    override fun invoke() {
        val navController = MiscUtils.findNavController(fragment)
        navController.popBackStack()
    }
}

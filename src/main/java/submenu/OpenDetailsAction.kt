/*
 * Action that, when its payload is a DetailsItem, asks the view model to subscribe to it, with a
 * ComingSoonHandler as the result callback.
 */
package submenu

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class OpenDetailsAction(
    val action: ActionWrapper,
    val fragment: SubMenuChildFragment,
) : () -> Unit {
    override fun invoke() {
        if (action.payload is DetailsItem) {
            fragment.subMenuViewModel.handleSubscribe(
                action.payload,
                ComingSoonHandler(action, fragment)
            )
        }
    }
}

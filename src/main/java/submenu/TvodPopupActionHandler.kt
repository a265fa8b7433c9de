/*
 * Routes ribbon actions from a TVOD popup to the live stream detail screen for the popup's content
 * id; action names other than the two handled here are ignored.
 */
package submenu

import androidx.core.os.bundleOf
import app.common.RibbonActionListener
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail

class TvodPopupActionHandler(
    private val fragment: SubMenuChildFragment,
    private val detail: TvodPopupConfigDetail
) : RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
        when (action.name) {
            "ui/ribbon/item/view" -> {
                // A view action uses the navigation action id and passes only the content id.
                MiscUtils.findNavController(fragment).navigate(
                    R.id.action_to_liveStreamDetailFragment,
                    bundleOf("DETAIL_ID" to detail.contentId),
                    null
                )
            }
            "ui/pre_order" -> {
                // A pre-order navigates to the destination id directly and asks the detail screen
                // to run the rent action, with social login allowed.
                MiscUtils.findNavController(fragment).navigate(
                    R.id.liveStreamDetailFragment,
                    bundleOf(
                        "DETAIL_ID" to detail.contentId,
                        "REQUESTED_ACTION" to "ui/ribbon/item/rent",
                        "ALLOW_SOCIAL_LOGIN" to true
                    ),
                    null
                )
            }
        }
    }
}

/*
 * Handles a tap on a text link in comments. Only the id "registration", tapped by a logged-out
 * user, opens the register-or-login screen and logs an event. The arguments match the banner
 * handler except for the FLOW_NAME text, and the event name differs.
 */
package comment

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class CommentRegisterTextClickHandler(
    private val fragment: CommentFragment
) : (String) -> Unit {
    override fun invoke(registerId: String) {
        // Any other link id is ignored.
        if (registerId == "registration") {
            if (!fragment.preferenceStorage.isLoggedIn()) {
                val detailId = fragment.contentId
                val navigationFlow = "Từ luồng bấm text-button kêu gọi đăng ký ở bình luận"
                // This is read before navigating, so it records the comment screen's destination
                // rather than the new one.
                val navigateAction = fragment.findNavController().currentBackStackEntry?.destination?.id

                val args = bundleOf(
                    Pair("FLOW_NAME", navigationFlow),
                    Pair("DETAIL_ID", detailId),
                    Pair("action_from", "from_comment"),
                    Pair("NAVIGATE_ACTION", navigateAction)
                )
                NavigationUtils.navigate(
                    fragment.findNavController(),
                    dorvivio.phim.tv.R.id.action_to_registerAccountOrLoginFragment,
                    args
                )
                val event = EventProperties().apply {
                    eventName = "text_button_register_for_comment_selected"
                }
                AnalyticsManager.trackEvent(event)
            }
        }
    }
}

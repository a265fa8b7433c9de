/*
 * Handles a tap on the register banner in comments. For a logged-out user it opens the
 * register-or-login screen, passing arguments that say where the tap came from, and then logs an
 * analytics event. A logged-in user gets no navigation and no event.
 */
package comment

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class CommentRegisterBannerClickHandler(
    private val fragment: CommentFragment
) : () -> Unit {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            val detailId = fragment.contentId
            val navigationFlow = "Từ luồng bấm banner kêu gọi đăng ký ở bình luận"
            // The current destination id is passed as NAVIGATE_ACTION. It is null when the back
            // stack has no current entry.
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
                eventName = "banner_register_for_comment_selected"
            }
            AnalyticsManager.trackEvent(event)
        }
    }
}

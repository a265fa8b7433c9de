/*
 * Decides what a tap on watch does, using the VideoIntroFragment's preference storage and view
 * model. Kids mode is checked first: it stores a dialog event in CacheHolder, pauses the intro
 * player and returns. Otherwise, content with previewEnabled 0 leads to a dialog event or the VIP
 * login prompt. Everything else, including details that haven't loaded, navigates to the payment
 * screen with the content and episode ids.
 */
package app.details.actions

import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.remoteconfig.CacheHolder
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/** Watch button on the video intro screen: kids dialogs, the VIP login prompt or the payment screen. */
class VideoIntroActionLambda(val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        val f = fragment
        if (f.preferenceStorage.isKidsMode()) {
            // The first package's textId labels the dialog. An empty id becomes VIP, one id has a
            // fixed label, and any other is upper-cased, so "abc" gives "ABC".
            val packageName = f.viewModel.playableData.value?.packages?.firstOrNull()?.textId.orEmpty()
            // This is true only when details are loaded and explicitly disallow kids. Null details
            // fall through to the VIP kid dialog.
            if (f.viewModel.detailsLive.value?.allowsKid == false) {
                CacheHolder.store(EventProperties().apply { eventName = "global_event/display_dialog_content_not_for_kid" })
            } else CacheHolder.store(EventProperties().apply {
                eventName = "global_event/display_dialog_content_vip_kid"
                params["package_name"] = when (packageName) {
                    "" -> "VIP"
                    "hbo" -> "HBO GO"
                    else -> packageName.uppercase()
                }
            })
            (f.playerFragment as? VideoIntroPlayerFragment)?.let { player ->
                f.playerPaused = player.isPlaying()
                // Before the pause, playerPaused is set to whether the intro was playing, so that
                // state is kept across the pause.
                player.pausePlayback()
            }
            // The return keeps kids mode away from the VIP prompt and the payment navigation
            // below.
            return
        }
        val details = f.viewModel.detailsLive.value
        // previewEnabled 0 keeps the user off the payment route. Null details skip straight to
        // payment.
        if (details != null && details.previewEnabled == 0) {
            val vm = f.viewModel
            val packageName = details.packages?.firstOrNull()?.textId.orEmpty()
            when {
                !details.allowsKid && vm.preferenceStorage.isKidsMode() ->
                    CacheHolder.store(EventProperties().apply { eventName = "global_event/display_dialog_content_not_for_kid" })
                vm.preferenceStorage.isKidsMode() ->
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/display_dialog_content_vip_kid"
                        params["package_name"] = when (packageName) {
                            "" -> "VIP"
                            "hbo" -> "HBO GO"
                            else -> packageName.uppercase()
                        }
                    })
                else -> {
                    // The tap is tracked before the localized VIP login dialog is shown.
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "watch_with_package_button_selected"
                    })
                    vm.showDialog(vm.getLocalizedString("LOGIN_VIP_CONTENT"))
                }
            }
        } else {
            // The bundle passes the page name, both ids and an action id for the payment screen to
            // use.
            val bundle = bundleOf(
                "CURRENT_PAGE" to "view_video_detail",
                "DETAIL_ID" to f.viewModel.contentId,
                "EPISODE_ID" to f.viewModel.episodeId,
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_detailsFragment
            )
            // When no NavController can be found, the method returns without navigating.
            NavigationUtils.navigate(f.findNavControllerSafe() ?: return, R.id.action_to_paymentFragment, bundle = bundle)
        }
    }
}

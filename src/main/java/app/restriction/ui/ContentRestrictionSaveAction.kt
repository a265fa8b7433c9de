/*
 * Runs the save step of the content restriction dialog, and the dialog's edit mode picks the path.
 * In edit mode it navigates to the title restriction detail screen, passing the content id and a
 * flag marking the VOD flow. Otherwise it shows the loading animation and builds one update
 * request per selected profile. It then sends all of them in one service call whose result goes to
 * SkipCountdownTimer.
 */
package app.restriction.ui

import app.bytes.NavigationUtils
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.findNavControllerSafe
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.UpdateRestrictedContent
import dorvivio.phim.tv.shared.models.UpdateRestrictedContentRequest
import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog
import androidx.core.os.bundleOf
import app.ui.show

class ContentRestrictionSaveAction(
    private val dialog: ContentRestrictionDialog
) : () -> Unit {
    override fun invoke() {
        if (dialog.isEditMode) {
            val navController =
                findNavControllerSafe(dialog)
            // Without a navigation controller the edit-mode branch does nothing.
            if (navController != null) {
                val payload =
                    bundleOf(
                        "FROM_VOD_FLOW" to true,
                        "CONTENT_ID" to dialog.contentId
                    )
                NavigationUtils
                    .navigate(
                        navController,
                        R.id.action_to_titleRestrictionDetailFragment,
                        payload
                    )
            }
        } else {
            val loading =
                dialog.findViewById(R.id.loading) as LottieAnimationView?
            if (loading != null) {
                loading.show()
            }
            val requests =
                ArrayList<UpdateRestrictedContentRequest>()
            // Each map entry gives its own request holding a single entry for this content id with
            // that profile's status. Two selected profiles give two requests, and an empty
            // selection sends an empty list.
            for ((profileId, status) in dialog.selectedProfiles.entries) {
                val content =
                    UpdateRestrictedContent(
                        dialog.contentId,
                        status
                    )
                requests.add(
                    UpdateRestrictedContentRequest(
                        profileId,
                        listOf(content)
                    )
                )
            }
            val vm = dialog.titleViewModel
            // The subscription is handed to the view model through addDisposable instead of being
            // kept here.
            vm.addDisposable(
                vm.contentService
                    .updateRestrictedContents(
                        requests
                    ).applyIoMainSchedulers().subscribeWithResult(
                    SkipCountdownTimer(vm)
                )
            )
        }
    }
}

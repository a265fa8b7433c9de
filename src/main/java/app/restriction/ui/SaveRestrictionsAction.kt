/*
 * Saves the title restrictions edited on the detail screen. For each profile, it collects the
 * items whose status is false into one update request. It then raises a show-loading event, sends
 * all requests in one service call, and raises a hide-loading event when the result arrives. The
 * result status then decides what the view model publishes: an error status shows a failure toast,
 * and statuses other than success and error do nothing.
 */
package app.restriction.ui

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.UpdateRestrictedContent
import dorvivio.phim.tv.shared.models.UpdateRestrictedContentRequest
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class SaveRestrictionsAction(
    private val fragment: TitleRestrictionDetailFragment
) : () -> Unit {

    override fun invoke() {
        val requests =
            ArrayList<UpdateRestrictedContentRequest>()
        for (perProfile in fragment.viewModel
            .contentDetailsList) {
            // Only items with status false are kept, so every update carries false;
            // ContentSwitchHandler is what sets that value.
            val blocked =
                perProfile.items?.filterNot {
                    it.status
                }
            val updates =
                blocked?.map {
                    UpdateRestrictedContent(
                        it.id,
                        it.status
                    )
                }
                    ?: emptyList()
            // A profile with no such items, or with null items, adds no request. If no profile
            // qualifies, the service is still called with an empty list.
            if (updates.isNotEmpty()) {
                requests.add(
                    UpdateRestrictedContentRequest(
                        perProfile.profileId,
                        updates
                    )
                )
            }
        }
        val vm = fragment.viewModel
        // Loading is signalled through eventData. The subscription sends the matching hide event
        // before it looks at the status, so loading ends on both success and error.
        vm.eventData.setValue(
            EventProperties().apply {
                eventName = "ui/show_loading"
            }
        )
        val disposable =
            vm.contentService
                .updateRestrictedContents(requests)
                .applyIoMainSchedulers().subscribeWithResult { response ->
                vm.eventData.setValue(
                    EventProperties().apply {
                        eventName = "ui/hide_loading"
                    }
                )
                when (response.status) {
                    Result.Status.SUCCESS -> {
                        val result =
                            response.data as BaseResp<*>?
                        if (result != null &&
                            result.isSuccess
                        ) {
                            vm.errorSignal
                                .setValue(
                                    response.data
                                )
                        } else {
                            vm.eventData
                                .setValue(
                                    EventProperties().apply {
                                        eventName = "BACK_TO_ACCOUNT_MENU"
                                    }
                                )
                        }
                    }
                    // The failure toast is given a string resource id.
                    Result.Status.ERROR -> {
                        vm.showToast(
                            R.string
                                .title_restriction_toast_message_failed
                        )
                    }
                    else -> {}
                }
            }
        // The subscription is handed to the view model through addDisposable.
        vm.addDisposable(disposable)
    }
}

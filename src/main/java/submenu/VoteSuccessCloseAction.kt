/*
 * Closes the vote success dialog, calls onOptionSelected on the voting view model when one exists,
 * and logs a dialog event with fixed page and button labels.
 */
package submenu

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class VoteSuccessCloseAction(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val fragment: SubMenuChildFragment
) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismiss()
        fragment.votingViewModel?.onOptionSelected()

        val properties = EventProperties()
        properties.eventName = "vote_success_dialog"
        val params = properties.params
        params["current_page"] = "Rap Viet"
        params["button_status"] = "Đóng"
        AnalyticsManager.trackEvent(properties)
    }
}

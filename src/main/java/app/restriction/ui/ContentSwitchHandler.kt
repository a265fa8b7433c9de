/*
 * Handles a switch change on one restricted title. It finds the equal item in the per-profile list
 * at the given index, sets its status to false and enables the save button.
 */
package app.restriction.ui

import androidx.appcompat.widget.AppCompatButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.RestrictedContentDetail
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class ContentSwitchHandler(
    private val fragment: TitleRestrictionDetailFragment
) : (RestrictedContentDetail, Int) -> Unit {
    override fun invoke(
        detail: RestrictedContentDetail,
        index: Int
    ) {
        // An index out of range or no equal item leaves the data unchanged, but the save button is
        // still enabled.
        fragment
            .viewModel
            .contentDetailsList
            .getOrNull(index)
            ?.items
            ?.firstOrNull {
                it == detail
            }
            ?.let {
                it.status = false
            }
        val btnSave =
            fragment
                .findViewById(R.id.btnSave) as AppCompatButton?
        btnSave?.isEnabled = true
    }
}

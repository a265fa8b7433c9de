/*
 * Opens a season picker for a title: its related seasons are mapped to filter options and a
 * listener is registered under SeasonFilter. The dialog is then shown starting at the current
 * title's index.
 */
package app.details.actions

import app.filter.FilterDialogFragment
import app.mapping.FilterMapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class SeasonFilterAction(
    private val details: Details,
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        val options = FilterMapper.INSTANCE.fromSeason(details.relatedSeason)

        // A null or empty option list means no listener is registered and no dialog opens.
        if (options.isNullOrEmpty()) {
            return
        }

        // If the current title's id is not among the options, the index is -1.
        val initialIndex = options.indexOfFirst { it.id == details.id }
        fragment.childFragmentManager.setFragmentResultListener(
            "SeasonFilter",
            fragment.viewLifecycleOwner,
            VideoIntroResultListener(fragment, 2)
        )
        FilterDialogFragment.newInstance(
            "SeasonFilter", ArrayList(options), initialIndex
        ).show(fragment.childFragmentManager, "SeasonFilter")
    }
}

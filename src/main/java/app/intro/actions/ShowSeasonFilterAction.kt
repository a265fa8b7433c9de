/*
 * Opens a season picker dialog built from the details' related seasons, with the current season
 * preselected, and routes the picked result back through EpisodeResultListener.
 */
package app.intro.actions

import app.filter.FilterDialogFragment
import app.mapping.FilterMapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class ShowSeasonFilterAction(
    val details: Details,
    val fragment: VideoIntroVersionBFragment
) : () -> Unit {
    override fun invoke() {
        val listFilter = FilterMapper.INSTANCE.fromSeason(details.relatedSeason)
        if (!listFilter.isNullOrEmpty()) {
            val item = listFilter.find { it.id == details.id }
            // If no season matches details.id, find returns null and indexOf(null) gives -1, so -1
            // is passed to the dialog as the selected index.
            val indexSelected = listFilter.indexOf(item)
            val SEASON_FILTER = "SeasonFilter"

            // The listener is registered under the same key the dialog receives, and before the
            // dialog is shown; tying it to viewLifecycleOwner drops it when the fragment's view is
            // destroyed.
            fragment.childFragmentManager.setFragmentResultListener(
                SEASON_FILTER,
                fragment.viewLifecycleOwner,
                EpisodeResultListener(fragment, 2)
            )
            val filterDialogFragment = FilterDialogFragment.newInstance(
                SEASON_FILTER,
                ArrayList(listFilter),
                indexSelected
            )
            filterDialogFragment.show(fragment.childFragmentManager, SEASON_FILTER)
        }
    }
}

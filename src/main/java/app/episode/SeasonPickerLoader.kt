/*
 * Opens the season picker when the screen is not in intro mode and the published details have
 * related seasons. It shows the holder frame, adds a SeasonBottomSheetFragment as a child with the
 * seasons and the current id, and records it in seasonFragment so back and removeSeasonFragment
 * can close it.
 */
package app.episode

import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.details.actions.SeasonBottomSheetFragment
import dorvivio.phim.tv.R
import app.ui.show

class SeasonPickerLoader(
    private val fragment: EpisodeListFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.isIntro) return
        val details = fragment.viewModel.details.value ?: return
        val relatedSeason = details.relatedSeason ?: return

        val fl = fragment.view?.findViewById<FrameLayout>(R.id.flFragmentHolder)
        if (fl != null) {
            fl.show()
        }

        val seasonFragment = SeasonBottomSheetFragment()
        seasonFragment.arguments = bundleOf(
            "KEY_LIST_SEASON" to relatedSeason,
            "KEY_ID_DEFAULT" to details.id
        )
        fragment.seasonFragment = seasonFragment

        val transaction = fragment.childFragmentManager.beginTransaction()
        transaction.add(R.id.flFragmentHolder, seasonFragment, "seasonFragment")
        transaction.commit()

        // The picker label shows seasonName only when it is non-empty; otherwise its text is left
        // unchanged.
        val seasonName = details.seasonName
        if (seasonName != null && seasonName.isNotEmpty()) {
            val tvSeasonPicker = fragment.view?.findViewById<TextView>(R.id.tvSeasonPicker)
            if (tvSeasonPicker != null) {
                tvSeasonPicker.text = details.seasonName
            }
        }
    }
}

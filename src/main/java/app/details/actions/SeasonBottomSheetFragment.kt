/*
 * Shows the seasons from the fragment arguments in a bottom sheet and reports the choice to the
 * parent fragment manager under SEASON_RESULT_KEY. A tapped season sends its id and title, and the
 * close icon sends a null id, so the listener can tell a dismissal from a pick. Swiping and
 * expanding on show both report false.
 */
package app.details.actions

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import app.ribbon.SeasonAdapter
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Season

class SeasonBottomSheetFragment : BaseFragment() {
    private lateinit var seasonAdapter: SeasonAdapter
    private lateinit var seasons: ArrayList<Season>

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_bottom_sheet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val seasonList = arguments?.getSerializable("KEY_LIST_SEASON")

        // Items in the serialized list that are not Season objects are skipped, so only seasons
        // reach the adapter.
        if (seasonList is List<*>) {
            seasons = ArrayList()
            seasonList.forEach {
                if (it is Season) seasons.add(it)
            }
        }

        // A missing KEY_ID_DEFAULT argument becomes an empty string before it reaches the adapter.
        val defaultId = arguments?.getString("KEY_ID_DEFAULT") ?: ""

        this.seasonAdapter = SeasonAdapter(defaultId) {
            parentFragmentManager.setFragmentResult("SEASON_RESULT_KEY", bundleOf(
                "SEASON_RESULT_ID" to it.id,
                "SEASON_RESULT_TITLE" to it.title
            ))
        }

        view.findViewById<RecyclerView>(R.id.rvBottomSheet)?.let { recyclerView ->
            recyclerView.adapter = this.seasonAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }

        // Replaces the adapter's whole list and redraws every row, since the adapter is new on
        // each view creation.
        seasonAdapter.seasons.clear()
        seasonAdapter.seasons.addAll(seasons)
        seasonAdapter.notifyDataSetChanged()

        view.findViewById<AppCompatImageView>(R.id.close)?.let { imgClose ->
            imgClose.setOnDebouncedClickListener {
                parentFragmentManager.setFragmentResult("SEASON_RESULT_KEY", bundleOf(
                    "SEASON_RESULT_ID" to null
                ))
            }
        }

    }

    fun isSwipeEnabled(): Boolean {
        return false
    }

    fun isExpandedOnShow(): Boolean {
        return false
    }
}

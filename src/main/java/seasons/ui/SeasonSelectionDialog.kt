/*
 * Bottom-sheet dialog that lists seasons and reports the picked one to a listener. The constructor
 * stores the current season and the list in the fragment arguments, and the selected and seasons
 * getters read them back. When the view is created, the sheet width is set by screen size and the
 * adapter highlights the current season. A row click, or a tap on the parent layout, dismisses the
 * dialog and reports a season.
 */
package seasons.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.bytes.NavigationUtils
import app.common2.BaseDialogFragment
import app.ui.setOnDebouncedClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.listeners.DialogShowListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Season

class SeasonSelectionDialog(
    selected: Season? = null,
    seasons: List<Season> = emptyList()
) : BaseDialogFragment() {
    init {
        // bundleOf accepts these only if Season and the list are Serializable. A null selected is
        // stored as is, but reading selected then throws from the non-null cast, so callers must
        // pass a season before the view is created.
        arguments = bundleOf("selected" to selected, "seasons" to seasons)
    }

    // Read from the arguments, which the system hands back when it re-creates the dialog
    val selected: Season get() = requireArguments().getSerializable("selected") as Season
    @Suppress("UNCHECKED_CAST")
    val seasons: List<Season> get() = requireArguments().getSerializable("seasons") as List<Season>

    /**
     * Null until onViewCreated copies selected into it; a row click replaces it.
     */
    var selectedSeason: Season? = null
    val seasonAdapter = SeasonAdapter()

    /**
     * Cleared in onDestroy so the dialog holds no reference to the caller once it is gone.
     */
    var listener: SeasonSelectedListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(DialogShowListener(dialog, this))
        return dialog
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_short_video_season
    }

    override fun clearViews() {

    }

    override fun onDestroy() {
        this.listener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.selectedSeason = selected
        
        val parentLayout: ConstraintLayout? = requireView().findViewById(R.id.bottomSheetParentLayout)
        parentLayout?.let {
            val section: ConstraintLayout = it
            section.setOnDebouncedClickListener {
                this.dismiss()
                // Reports selectedSeason, falling back to the season passed in only if it is still
                // null.
                listener?.onSeasonSelected(selectedSeason ?: selected)
            }
        }

        val clPopup: ConstraintLayout? = requireView().findViewById(R.id.clPopup)
        clPopup?.let {
            // Large screens get a fixed 480dp width, for example 960px at a density of 2; other
            // screens fill the parent width.
            if (DisplayUtils.isLargeScreen(it.context)) {
                it.layoutParams.width =
                    NavigationUtils.dpToPx(480f, it.context).toInt()
            } else {
                it.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }

        // indexOf compares by Season equality; a selected season not in the list gives -1, so no
        // row is highlighted.
        seasonAdapter.selectedPosition = seasons.indexOf(selected)
        val rvSeason = requireView().findViewById<RecyclerView?>(R.id.rvSeason)
        rvSeason?.let {
            it.layoutManager =
                LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)

            it.adapter = seasonAdapter
            // A row click stores the season, reports it and then dismisses; the !! holds because
            // selectedSeason was just set from a non-null value.
            seasonAdapter.onSeasonClick = { data ->
                selectedSeason = data
                
                listener?.onSeasonSelected(selectedSeason!!)
                dismiss()
            }
            // The cast succeeds only when the stored list is an ArrayList; any other List, such as
            // the default emptyList(), leaves the adapter empty.
            seasonAdapter.changeData((seasons as? ArrayList<Season>) ?: ArrayList())
        }
    }

    /**
     * Interface definition for a callback to be invoked when a season is selected.
     */
    interface SeasonSelectedListener {
        /**
         * Called when a season is selected by the user.
         *
         * @param selectedSeason The season that was selected.
         */
        fun onSeasonSelected(selectedSeason: Season)
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }
}

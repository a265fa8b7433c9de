/*
 * Bottom sheet that lists player profiles in one RecyclerView and reports the tapped profile
 * through onChanged. onViewCreated builds the adapter with a click lambda, fills it from the
 * constructor list, attaches it, and makes the close and back views dismiss the sheet. Turning the
 * device to landscape also dismisses it.
 */
package app.player.sheets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialog
import quanodor.QuanoDorAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile

class QualityMenuSheet(
    private val playerProfiles: List<PlayerProfile>,
    val onDismiss: () -> Unit,
    private val onChanged: (item: Any) -> Unit
) : BaseBottomSheet() {
    /**
     * Assigned in onViewCreated. The click lambda reads it back, which works because taps only
     * come after it is assigned.
     */
    lateinit var adapter: QuanoDorAdapter

    override fun getLayoutResId(): Int {
        return R.layout.layout_quality_menu_bottom_sheet
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(ExpandSheetListener.INSTANCE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = QuanoDorAdapter { profile, position ->
            // A premium profile closes the sheet instead of changing the selection
            if (profile.`is_premium`== 1){
                dismiss()
            }else{
                adapter.items.apply {
                    forEachIndexed { index, playerProfileItem ->
                        if (playerProfileItem.`is_premium` == 0){
                            playerProfileItem.selected = index == position
                        }

                    }
                }

                adapter.notifyDataSetChanged()
            }
            // Reached for premium and free profiles alike, so the caller sees every tap.
            onChanged(profile)

        }
        adapter.setItems(playerProfiles)
        requireView().findViewById<RecyclerView>(R.id.rvQuality)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            setHasFixedSize(true)
            // Qualified because inside apply, a bare adapter would resolve to the RecyclerView's
            // own property.
            adapter = this@QualityMenuSheet.adapter
        }
        requireView().findViewById<View?>(R.id.viewClose)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<View?>(R.id.viewBack)?.setOnClickListener {
            dismiss()
        }
    }



    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/*
 * Bottom sheet that lists audio tracks and subtitles side by side, each in its own RecyclerView,
 * or shows a default text when that list is empty. onViewCreated wires the back and close views,
 * builds each adapter from its constructor list and attaches it. A subtitle tap updates the
 * adapter's selection flags in place, then reports the tapped item through onSubtitleChanged.
 * Turning the device to landscape closes the sheet.
 */
package app.player.sheets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseBottomSheet
import app.listing.AudioAdapter
import app.listing.SubtitleAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle

class AudioSubtitleSheet(
    private val audioList: List<Audio>,
    private val subtitleList: List<Subtitle>,
    val onDismiss: () -> Unit,
    val onSubtitleChanged: (item: Any) -> Unit
) : BaseBottomSheet() {
    /**
     * Assigned only when audioList is non-empty; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var audioAdapter: AudioAdapter
    /**
     * Same rule as audioAdapter, keyed on subtitleList. The click lambda reads it back, which
     * works because taps only arrive after it is assigned.
     */
    private lateinit var subtitleAdapter: SubtitleAdapter

    override fun getLayoutResId(): Int {
        return R.layout.layout_audio_and_subtitle_menu_bottom_sheet
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the fragment's current resources rather than newConfig; any change that leaves the
        // device in landscape dismisses the sheet.
        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(SheetShowListener.FIT_TO_CONTENT)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewBack is called directly, so the layout must contain it; viewClose uses a safe call
        // and may be absent.
        requireView().findViewById<View>(R.id.viewBack).setOnClickListener(SheetDismissListener(this, 0))
        requireView().findViewById<View?>(R.id.viewClose)?.setOnClickListener(SheetDismissListener(this, 1))

        val rvAudio = requireView().findViewById<RecyclerView>(R.id.rvAudio)
        // INVISIBLE rather than GONE, so the list keeps its space while the default text takes its
        // place; the list and the text always have opposite visibility.
        rvAudio.visibility = if (audioList.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        val tvAudioDefault = requireView().findViewById<AppCompatTextView>(R.id.tvAudioDefault)
        tvAudioDefault.visibility = if (audioList.isEmpty()) View.VISIBLE else View.INVISIBLE
        if (audioList.isNotEmpty()) {
            val selectionHandler = AudioSelectionHandler(this)
            audioAdapter = AudioAdapter(selectionHandler)
            audioAdapter.setItems(audioList)
            requireView().findViewById<RecyclerView>(R.id.rvAudio)?.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

                setHasFixedSize(true)
                adapter = audioAdapter
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSubtitle).visibility = if (subtitleList.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tvSubtitleDefault).visibility = if (subtitleList.isEmpty()) View.VISIBLE else View.INVISIBLE
        if (subtitleList.isNotEmpty()) {
            subtitleAdapter = SubtitleAdapter { subtitle, position ->
                // A premium subtitle closes the sheet instead of changing the selection
                if (subtitle?.isPremium == 1) {
                    dismiss()
                } else {
                    // Only free items (isPremium == 0) change, so premium rows keep their flag.
                    // Example: tapping position 2 of [free, premium, free] sets item 0 to false
                    // and item 2 to true, and leaves item 1 unchanged.
                    subtitleAdapter.items.apply {
                        forEachIndexed { index, item ->
                            if (item.isPremium == 0){
                                item.isSelected = index== position
                            }

                        }
                    }
                    // Redraws every row, since several selection flags can change in one tap.
                    subtitleAdapter.notifyDataSetChanged()
                }
                // Runs for premium items too, after dismiss has been requested.
                if (subtitle != null) {
                    onSubtitleChanged(subtitle)
                }
            }
            subtitleAdapter.setItems(subtitleList)
            requireView().findViewById<RecyclerView>(R.id.rvSubtitle)?.apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

                setHasFixedSize(true)
                adapter = subtitleAdapter
            }
        }
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/*
 * Shows the player settings menu, listing the current quality and the audio and subtitle choice,
 * and opens a quality, audio/subtitle or report sheet when a row is tapped. Each child sheet gets
 * the lists given to this menu and reports the user's choice back through onSelected.
 * onReportVisible is called with false while the report sheet opens and with true when it is
 * closed or the user goes back from it.
 */
package app.player.sheets

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.common2.BaseBottomSheet
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle

class SettingMenuBottomSheet(
    val profiles: List<PlayerProfile>,
    val audios: List<Audio>,
    val subtitles: List<Subtitle>,
    private val reports: List<ReportItem>,
    private val speeds: List<PlayerSpeed>,
    private val onReportVisible: (isShowPlayer: Boolean) -> Unit,
    val onSelected: (Any) -> Unit
) : BaseBottomSheet() {

    override fun getLayoutResId() = R.layout.layout_setting_menu_bottom_sheet

    /**
     * True only for the code 206.
     */
    fun isSpecialKey(code: Int): Boolean = code == 206

    // Không cho phép xoay ngang
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        }
    }


    /**
     * A BottomSheetDialog with the fragment's theme, given SheetStateListener.FIT_TO_CONTENT as
     * its show listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(SheetStateListener.FIT_TO_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<View>(R.id.viewClose)?.setOnClickListener {
            dismiss()
        }
        // This menu closes before the quality sheet opens, so the user doesn't go back to it. The
        // empty lambda ignores that sheet's other callback.
        this.view?.findViewById<View>(R.id.vItem1)?.setDebouncedClickListener {
            dismiss()
            // Quality
            QualityMenuSheet(profiles, {}) {
                onSelected.invoke(it)
            }.also {
                it.show(
                    parentFragmentManager,
                    it.tag
                )
            }
        }
        // Unlike quality, this menu stays open under the sheet, and the third lambda closes it.
        // isCancelable = false means the sheet closes only through its own controls.
        this.view?.findViewById<View>(R.id.vItem2)?.setDebouncedClickListener {
            AudioSubtitleSheet(
                audios,
                subtitles,
                { dismiss() },
                { onSelected.invoke(it) }
            ).also {
                it.isCancelable = false
                it.show(
                    parentFragmentManager,
                    it.tag
                )
            }
        }
        // Back from the report sheet leaves this menu open. Closing it or submitting a report
        // closes the menu too.
        this.view?.findViewById<View>(R.id.vItem3)?.setDebouncedClickListener {
            ReportBottomSheet.createSheet(
                reports,
                {
                    dismiss()
                    onReportVisible.invoke(true)
                },
                { onReportVisible.invoke(true) },
                {
                    dismiss()
                    onSelected.invoke(it)
                },
                false
            ).also {
                it.isCancelable = false
                it.show(
                    parentFragmentManager,
                    it.tag
                )
                // Called after show(), so the caller learns the report sheet is up.
                onReportVisible.invoke(false)
            }
        }
        // If several profiles are selected, the last one's name wins. If none is selected, the
        // label keeps its layout text.
        profiles.forEach { profile: PlayerProfile ->
            if (profile.selected) {
                this.view?.findViewById<AppCompatTextView>(R.id.tvVideoQualityValue)
                    ?.text = profile.readableName
            }
        }

        // Example: audio "English" and subtitle "Vietnamese" selected show "English & Vietnamese".
        // With no audio selected and no subtitle, the text is only R.string.sub_title_default.
        val audioText = audios.firstOrNull { it.isSelected }?.title.orEmpty().ifEmpty {
            getString(R.string.sub_title_default)
        }
        val subText = subtitles.firstOrNull { it.isSelected }?.title.orEmpty()
        this.view?.findViewById<AppCompatTextView>(R.id.tvSubtitleValue)?.text =
            if (subText.isNotEmpty())
                "$audioText & $subText"
            else
                audioText
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}

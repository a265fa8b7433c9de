/*
 * Handles an audio or subtitle choice from the settings sheet. It forwards the value to
 * onSelected, rebuilds the tvSubtitleValue label from the fragment's current audio and subtitle
 * lists, and closes the settings sheet unless isSpecialKey accepts the item's permission.
 */
package app.player.sheets

import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle

internal class SubtitleChangedAction(private val playerFragment: SettingMenuBottomSheet) : (Any) -> Unit {
    override fun invoke(value: Any) {
        playerFragment.onSelected(value)
        playerFragment.view?.findViewById<AppCompatTextView>(R.id.tvSubtitleValue)?.text =
            when (value) {
                is Audio -> ""
                else -> ""
            }

        // Falls back to the sub_title_default string when no audio has isDefault == 1.
        val selectedAudioTitle =
            playerFragment.audios.firstOrNull { it.isDefault == 1 }?.title
                ?: playerFragment.getString(R.string.sub_title_default)

        val selectedSubtitleTitle =
            playerFragment.subtitles.firstOrNull { it.isSelected }?.title
                ?: ""

        // Example: audio title English with selected subtitle Vietnamese gives "English &
        // Vietnamese"; with no selected subtitle, the label is just "English".
        playerFragment
            .view
            ?.findViewById<AppCompatTextView>(R.id.tvSubtitleValue)
            ?.text =
            if (selectedSubtitleTitle.isNotEmpty()) {
                "$selectedAudioTitle & $selectedSubtitleTitle"
            } else {
                "$selectedAudioTitle"
            }

        // A null permission counts as 0; values that are neither Audio nor Subtitle never close
        // the sheet.
        if (value is Audio) {
            if (!playerFragment.isSpecialKey(value.permission?:0)) {
                playerFragment.dismiss()
            }
        } else if (value is Subtitle) {
            if (!playerFragment.isSpecialKey(value.permission?:0)) {
                playerFragment.dismiss()
            }
        }
    }
}

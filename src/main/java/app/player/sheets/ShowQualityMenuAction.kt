/*
 * Opens a QualityMenuSheet over the settings sheet's profiles and handles each choice. It forwards
 * the profile to onSelected and shows the profile's readableName in tvVideoQualityValue when the
 * profile is selected, or an empty text otherwise. It then closes the settings sheet unless
 * isSpecialKey accepts the profile's permission.
 */
package app.player.sheets

import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile

internal class ShowQualityMenuAction(private val playerFragment: SettingMenuBottomSheet) : () -> Unit {
    override fun invoke() {
        val profiles = playerFragment.profiles
        val qualityMenuBottomSheet = QualityMenuSheet(
            profiles,
            onDismiss = {
                SettingMenuBottomSheet.defaultValue
                playerFragment.dismiss()
            },
            onChanged = { profile ->
                playerFragment.onSelected(profile)
                if (profile is PlayerProfile) {
                    playerFragment.view?.findViewById<AppCompatTextView>(R.id.tvVideoQualityValue)?.text =
                        when (profile.selected) {
                            true -> profile.readableName
                            else -> ""
                        }
                    if (!playerFragment.isSpecialKey(profile.permission)) {
                        playerFragment.dismiss()
                    }
                }

            })
        // Back presses and outside touches no longer close the sheet; its own dismiss paths
        // remain.
        qualityMenuBottomSheet.isCancelable = false
        qualityMenuBottomSheet.show(playerFragment.parentFragmentManager, qualityMenuBottomSheet.tag)
    }
}

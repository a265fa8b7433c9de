/*
 * Opens the player settings bottom sheet. It hides the tooltip and reads profiles, audios,
 * subtitles, report items and speeds from the view model's LiveData, using an empty list for any
 * unset value. It then builds a SettingMenuBottomSheet with visibility and selection callbacks
 * tied to the fragment. Back and outside taps can't dismiss the sheet, and the player controller
 * is hidden after the sheet is shown.
 */
package app.player.vod

import app.player.sheets.SettingMenuBottomSheet
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

internal class ShowPlayerSettingsAction(
    private val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.hideTooltip()
        val profiles = fragment.viewModel.profilesLiveData.value ?: emptyList()
        val audios = fragment.viewModel.audiosLiveData.value ?: emptyList()
        val subtitles = fragment.viewModel.subtitlesLiveData.value ?: emptyList()
        val reports = fragment.viewModel.reportItemsLiveData.value ?: emptyList()
        val speeds = fragment.viewModel.speedsLiveData.value ?: emptyList()

        val bottomSheet = SettingMenuBottomSheet(
            profiles,
            audios,
            subtitles,
            reports,
            speeds,
            VodVisibilityCallback(fragment),
            SettingsSelectionHandler(fragment)
        )
        bottomSheet.isCancelable = false
        bottomSheet.show(fragment.parentFragmentManager, bottomSheet.tag)

        fragment.view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.hideController()
    }
}

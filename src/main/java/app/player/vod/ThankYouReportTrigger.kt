/*
 * No-argument callback asking the view model for the REPORT_THANK_YOU package dialog.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ThankYouReportTrigger(
    private val viewModel: VideoPlayerVodViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.showDialogForPackage("REPORT_THANK_YOU")
    }
}

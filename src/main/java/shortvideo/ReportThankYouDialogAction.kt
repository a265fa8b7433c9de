/*
 * Shows a non-cancelable thank-you dialog after a report, keeps it on the fragment as
 * reportDialog, pauses the current player and clears the view model's pending report selection.
 */
package shortvideo

import android.app.Dialog
import android.view.Window
import android.widget.Button
import app.dispatch6.SwitchClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel
import ui.widget.WindowColorUtil

/**
 * Action callback in ShortVideoPlayerFragment.
 * Shows the report thank-you dialog, pauses the player and clears the pending report data.
 */
internal class ReportThankYouDialogAction(
    private val fragment: ShortVideoPlayerFragment,
    private val viewModel: ShortVideoPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        // Without a context the dialog is null and every dialog step is skipped, yet the player is
        // still paused and the report data cleared.
        val dialog: Dialog? = fragment.context?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setDimAmount(0.75f)
        dialog?.setContentView(R.layout.dialog_report_thank_you)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let { WindowColorUtil.setBackgroundColor(0, it) }
        dialog?.findViewById<Button>(R.id.btnOk)?.setOnClickListener(SwitchClickListener(dialog, fragment))
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and they are set after the
        // content view.
        dialog?.window?.setLayout(-1, -2)
        // Holds null when there was no context.
        fragment.reportDialog = dialog
        dialog?.show()
        fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = false
        viewModel.selectedIds.clear()
        viewModel.reportItemList.clear()
        viewModel.currentContentId = ""
    }
}

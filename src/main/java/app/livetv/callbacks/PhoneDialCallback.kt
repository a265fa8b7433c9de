/*
 * Handles the live TV error popup. Reject retries by fetching the current channel's details again.
 * Accept opens the phone dialer with the support number, unless the popup passes close.
 */
package app.livetv.callbacks

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import app.popup.PopupDialogFragment
import app.util2.startActivitySafely
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.livetv.LiveTvFragment

/**
 * Popup callback for dial/retry actions in LiveTv error dialog.
 */
class PhoneDialCallback(
    private val fragment: LiveTvFragment
) : PopupDialogFragment.PopupListener {

    @SuppressLint("CheckResult")
    override fun onReject(any: Any) {
        // Retry - reload current channel
        val channel = fragment.viewModel.liveChannel.value ?: return
        // With no channel loaded nothing is fetched. A null channel id is sent as an empty string.
        fragment.viewModel.fetchChannelDetail(channel.id ?: "", null)
    }

    override fun onAccept(any: Any) {
        // The value is compared through toString, so any object whose string form is close skips
        // the dialer.
        if (any.toString() != "close") {
            // Open phone dialer
            val intent = Intent(Intent.ACTION_DIAL).apply {
                val phoneSupport = fragment.getString(R.string.phone_support)
                data = Uri.parse("tel: $phoneSupport")
            }
            startActivitySafely(fragment, intent)
        }
    }
}

/*
 * One click handler with two behaviours, chosen by which constructor ran: for DebugOverlay it
 * copies all debug lines to the clipboard, and for LiveTvChannelFragment it passes a clicked row
 * to the channel adapter's callback. The fields are typed Any and cast back in onClick according
 * to mode, so each constructor's argument types must match what its branch casts to.
 */
package player

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.livetv.LiveTvChannelFragment
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class DebugOverlayClickListener : View.OnClickListener {

    /**
     * 0 is set only by the DebugOverlay constructor and 1 only by the fragment constructor;
     * onClick treats every value other than 0 as the fragment case.
     */
    val mode: Int
    val owner: Any
    val first: Any
    val second: Any
    val third: Any

    constructor(owner: DebugOverlay, first: TextView, second: TextView, third: TextView) {
        this.mode = 0
        this.owner = owner
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(owner: LiveTvChannelFragment, first: Any, second: RecyclerView, third: View) {
        this.mode = 1
        this.owner = owner
        this.first = first
        this.second = second
        this.third = third
    }

    override fun onClick(view: View) {
        when (this.mode) {
            // Copies all debug overlay lines to the clipboard
            0 -> {
                val owner = this.owner as DebugOverlay
                val tvDevice = this.first as TextView
                val tvVersion = this.second as TextView
                val tvLinkPlay = this.third as TextView
                // The order matches the panel's addView order, and the owner's fields are read
                // now, so the copy holds their current text.
                val list = listOf(tvDevice, tvVersion, owner.bufferTimeText, owner.bandwidthText, owner.viewPortText, owner.videoFormatText, owner.audioFormatText, tvLinkPlay, owner.profileUriText)

                val context = owner.playerView.context
                val any = ContextCompat.getSystemService(context, ClipboardManager::class.java)
                val clipboard = any as ClipboardManager

                var clipText = ""
                for (t in list) {
                    // Appends a newline (char 10) after every line, the last one included, for
                    // example "Device: X\nVersion: Y\n".
                    clipText = clipText + t?.text + 10.toChar()
                }

                // "DebugPlayerInfo" is only the clip's descriptive label; the pasted content is
                // clipText.
                val clip = ClipData.newPlainText("DebugPlayerInfo", clipText)
                clipboard.setPrimaryClip(clip)
            }
            // Forwards the clicked item and its adapter position to the adapter's click callback
            else -> {
                val fragment = this.owner as LiveTvChannelFragment
                val item = this.first
                val rv = this.second as RecyclerView
                val itemView = this.third as View
                // Nothing happens if the fragment has no adapter or the adapter has no onItemClick
                // callback.
                val adapter = fragment.channelAdapter
                if (adapter != null) {
                    val listener = adapter.onItemClick
                    // The item is passed as a DetailsItem, or null when it is another type, and
                    // the position is -1 when itemView is not a child of rv.
                    if (listener != null) {
                        (listener as (Any?, Int) -> Unit).invoke(item as? DetailsItem, rv.getChildAdapterPosition(itemView))
                    }
                }
            }
        }
    }
}

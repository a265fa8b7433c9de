/*
 * Receives the chooser result broadcast, reads the chosen component plus content extras, and
 * forwards them to one static listener.
 */
package dorvivio.phim.tv.ui.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ChooserIntentReceiver : BroadcastReceiver() {

    // ------------
    // Public API
    // ------------

    interface ChosenListener {
        fun onChosen(component: String, contentId: String, contentTitle: String, isShortContent: Boolean?)
    }

    // -------------------
    // BroadcastReceiver
    // -------------------

    override fun onReceive(context: Context, intent: Intent?) {
        // Calling toString on a missing value yields the text "null", so absent extras reach the
        // listener as that string rather than as null.
        val componentName = intent?.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT).toString()
        val contentId = intent?.extras?.get("CONTENT_ID").toString()
        val contentTitle = intent?.extras?.get("CONTENT_TITLE").toString()
        // This is null only when the intent or its extras are null; a missing key gives false.
        val fromShortContent = intent?.extras?.getBoolean("from_short_content")
        listener?.onChosen(componentName, contentId, contentTitle, fromShortContent)
    }

    /**
     * Assigning a new listener replaces the old one, and while it is null every broadcast is
     * dropped.
     */
    companion object {
        /** Single, global listener. */
        @JvmField
        var listener: ChosenListener? = null
    }
}

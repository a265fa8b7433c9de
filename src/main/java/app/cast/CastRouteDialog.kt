/*
 * Customizes the media-router chooser dialog to sit at the bottom of the screen at full width. Its
 * close icon uses a debounced click, and a touch outside cancels it. Showing it tracks
 * "cast_selected" and calls the listener's onShow, and dismissing it calls onDismiss.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.mediarouter.app.MediaRouteChooserDialog
import app.cast.CastRouteProvider.CastDialogListener
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class CastRouteDialog(context: Context?, theme: Int, val listener: CastDialogListener?) : MediaRouteChooserDialog(context, theme) {

    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Sizing and gravity are set after the base onCreate, so they apply to the window the
            // base dialog already created.
            window?.setGravity(Gravity.BOTTOM)


        findViewById<ImageView>(R.id.iconClose)?.setOnDebouncedClickListener { dismiss() }

        // Cancelling through an outside touch ends in dismiss, so the listener's onDismiss still
        // fires.
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
        AnalyticsManager.trackEvent(EventProperties().apply { eventName = "cast_selected" })
        listener?.onShow()
    }
}

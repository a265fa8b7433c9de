/*
 * Customizes the media-router controller dialog for a connected cast route. It widens the window
 * to full width and builds a title from the selected route's name. When the owner activity reports
 * that it is casting, it shows the cast item's title and subtitle. Otherwise it shows a prompt to
 * choose media and hides those two lines. Showing the dialog tracks a "cast_selected" event and
 * then calls the listener's onShow. Every dismiss, including the one from the close icon, calls
 * onDismiss once the base dialog has closed. The disconnect button hands off to the owner
 * activity.
 */
package app.cast

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaMetadata
import app.cast.CastRouteProvider.CastDialogListener
import org.json.JSONException
import org.json.JSONObject
import app.ui.hide
import views.setClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class CastControllerDialog(context: Context?, val listener: CastDialogListener?) : MediaRouteControllerDialog(context) {


    /**
     * The listener is told only after the base dismiss runs, so onDismiss sees the dialog already
     * closed.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            // The window is resized after the base onCreate has built the dialog: full width, with
            // height fitted to the content.
            window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

        val router = MediaRouter.getInstance(context)
        val selectedRoute = router.selectedRoute
        var titleCast = ""
        var metadataJson: JSONObject? = null
        // False unless the owner is a DorviVioActivity reporting isCastPlaying; a null owner also
        // gives false.
        var isCasting: Boolean = ownerActivity?.let {
            if (it is DorviVioActivity) {
                return@let it.isCastPlaying
            } else
                return@let false
        } ?: kotlin.run {
            return@run false
        }

        if (isCasting) {
            ownerActivity?.let {
                val activity = it as? DorviVioActivity
                val mediaInfo = activity?.getCastMediaInfo()
                val metadata = mediaInfo?.metadata
                // The metadata title and subtitle are copied into a JSON object under "title" and
                // "subtitle". metadataJson stays null when there is no media info or metadata, and
                // both text views then get null text.
                metadataJson = metadata?.takeIf {
                    activity != null && mediaInfo != null && metadata != null
                }?.let { JSONObject().put("title", it.getString(MediaMetadata.KEY_TITLE)).put("subtitle", it.getString(MediaMetadata.KEY_SUBTITLE)) }
            }
            // If the metadata has no title or subtitle, org.json leaves that key out, so getString
            // throws JSONException. The exception is caught here, and a missing title also means
            // the subtitle line is never set.
            try {
                with(findViewById<TextView>(R.id.tvTitleMedia)) {
                    this?.text = metadataJson?.getString("title")
                }
                with(findViewById<TextView>(R.id.tvTitleEpisode)) {
                    this?.text = metadataJson?.getString("subtitle")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // format fills the resource's placeholders with the selected route's name. The
            // not-casting branch does the same with a different resource.
            titleCast = context.getString(R.string.is_casting_on_tv).format(selectedRoute.name)

        } else {
            titleCast = context.getString(R.string.is_connected_with_device).format(selectedRoute.name)

            with(findViewById<TextView>(R.id.tvChooseMedia)) {
                this?.show()
            }
            with(findViewById<TextView>(R.id.tvTitleMedia)) {
                this?.hide()
            }
            with(findViewById<TextView>(R.id.tvTitleEpisode)) {
                this?.hide()
            }
        }

        // The title text is applied 500 ms after onCreate, not right away. If titleCast has no
        // view, nothing is posted.
        findViewById<TextView>(R.id.titleCast)?.postDelayed({
            findViewById<TextView>(R.id.titleCast)?.text = titleCast
        }, 500)

        // The click does nothing unless the owner is a DorviVioActivity.
        findViewById<Button>(R.id.buttonDisconnect)?.setClickListener {
            ownerActivity?.let {
                val activity = it as? DorviVioActivity
                activity?.disconnectCast()
            }
        }
        findViewById<ImageButton>(R.id.icClose)?.setClickListener {
            dismiss()
        }
    }

    /**
     * The base show runs first. The analytics event and the listener's onShow follow, in that
     * order.
     */
    override fun show() {
        super.show()
        AnalyticsManager.trackEvent(EventProperties().apply { eventName = "cast_selected" })
        listener?.onShow()
    }
}

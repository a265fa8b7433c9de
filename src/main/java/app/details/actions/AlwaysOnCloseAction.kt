/*
 * Handles the close tap on the always-on payment banner of the video intro screen. It sends a
 * close event to analytics, stores today's date in preferences as the banner's last-shown date,
 * then stops the banner's animation and hides it. Content id and title are read from the
 * fragment's view model and become empty strings when no details are loaded.
 */
package app.details.actions

import java.text.SimpleDateFormat
import androidx.constraintlayout.widget.ConstraintLayout
import app.timeunit.DateTimeUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import app.ui.hide

class AlwaysOnCloseAction(private val fragment: VideoIntroFragment) : Function0<Unit> {
    override fun invoke() {
        EventProperties().also {
            fragment.also { f ->
                it.eventName = "always_on_trigger_closed"
                it.params["flow_name"] = "always_on_trigger"
                it.params["banner_position"] = "video intro"
                // Only a loaded Details value yields an id; a null or non-Details value, or a null
                // id, gives "".
                it.params["content_id"] =
                    if (f.viewModel.detailsLive.value is Details) {
                        (f.viewModel.detailsLive.value?.id ?: "")
                    } else {
                        ""
                    }
                it.params["content_name"] =
                    if (f.viewModel.detailsLive.value is Details) {
                        (f.viewModel.detailsLive.value?.title ?: "")
                    } else {
                        ""
                    }
            }
            AnalyticsManager.trackEvent(it)
        }
        // Saves today as a day/month/year string; if formatDate returns null, an empty string is
        // stored.
        fragment.preferenceStorage.alwaysOnVideoIntroDateShow = DateTimeUtils.formatDate(DateTimeUtils.now(), SimpleDateFormat("dd/MM/yyyy"))  ?: ""
        // Any running animation is cleared first; the view is then hidden only if it is a
        // ConstraintLayout.
        fragment.findCachedView(R.id.clAlwaysPaymentBanner)?.clearAnimation()
        (fragment.findCachedView(R.id.clAlwaysPaymentBanner) as? ConstraintLayout)?.also {
            it.hide()
        }
    }

}

/*
 * Builds analytics events for a title's detail screen and its rent dialog, and sends each one
 * through AnalyticsManager. The detail event maps a Details object to string parameters such as
 * genre, content type and play type. The three rent events share one helper that sends only the
 * event name, the content id and the title.
 */
package analytics

import app.prefs.AppPreferences
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties

class VideoDetailAnalytics(private val preferenceStorage: AppPreferences) {

    fun trackVideoDetailView(details: Details, flow: String?) {
        val event = EventProperties()
        event.eventName = "view_video_detail"
        with(event.params) {
            this["content_id"] = details.id
            this["content_title"] = details.title
            // Null or empty tags give an empty string; otherwise only tags of type "genre" are
            // kept and their names are joined with the default ", " separator, so Action and Drama
            // become "Action, Drama".
            this["genre"] = details.tags.takeIf {
                !it.isNullOrEmpty()
            }?.filter { it.type == "genre" }
                ?.joinToString { genre -> genre.name } ?: ""
            // Any type code not listed here is sent as an empty string.
            this["content_type"] = when (details.type) {
                2 -> "show"
                5 -> "channel"
                0 -> "livestream"
                3 -> "season"
                4 -> "episode"
                6 -> "trailer"
                1 -> "movie"
                7 -> "epg"
                -2 -> "artist"
                else -> ""
            }
            // isPremium 5 is checked first, so a title that is also VIP is still reported as tvod;
            // every other title falls back to avod.
            this["video_play_type"] = if (details.isPremium == 5) {
                "tvod"
            } else if (details.isVip == 1) {
                "svod"
            } else {
                "avod"
            }
            // Movies (type 1) report showName; every other type reports the nested movie's title.
            this["video_season_name"] = if (details.type == 1) details.showName else details.movie.title
            if (!flow.isNullOrEmpty()) this["flow_name"] = flow
        }
        AnalyticsManager.trackEvent(event)
    }

    /** The rent dialog opened for a title. */
    fun purchaseRent(contentId: String, contentTitle: String) = trackRent("purchase_rent", contentId, contentTitle)

    /** The rent dialog's next button: the rent payment starts. */
    fun closeRent(contentId: String, contentTitle: String) = trackRent("close_rent", contentId, contentTitle)

    /** The rent dialog left without renting. */
    fun exit(contentId: String, contentTitle: String) = trackRent("exit_rent", contentId, contentTitle)

    private fun trackRent(name: String, contentId: String, contentTitle: String) {
        val event = EventProperties()
        event.eventName = name
        event.params["content_id"] = contentId
        event.params["content_title"] = contentTitle
        AnalyticsManager.trackEvent(event)
    }
}

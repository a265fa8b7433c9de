/*
 * Top-level helpers that each build one EventProperties with a fixed event name and a params map
 * filled from their arguments, then hand it straight to AnalyticsManager.trackEvent. They share no
 * state and need no call order, and each call sends exactly one event.
 */
package app.details.actions

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

/** Thin wrappers around AnalyticsManager event tracking for content detail screens. */

fun trackJoinButton(contentId: String, eventTitle: String?, status: Boolean) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "join_button_selected"
        params["content_id"] = contentId
        params["content_name"] = eventTitle
        params["join_status"] = status
    })
}

/**
 * button_status takes the caller's string unchanged. The stop-game dialog helper sends the same
 * three keys under another event name.
 */
fun trackFullscreenDialog(contentId: String, eventTitle: String?, status: String?) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "fullscreen_dialog"
        params["content_id"] = contentId
        params["content_name"] = eventTitle
        params["button_status"] = status
    })
}

fun trackShareAchievement(contentId: String, eventTitle: String?) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "share_achievement"
        params["content_id"] = contentId
        params["content_name"] = eventTitle
    })
}

/**
 * Unlike the other content helpers, contentId is nullable here, so content_id itself may be null.
 */
fun trackReturnButton(contentId: String?, eventTitle: String?) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "return_button_selected"
        params["content_id"] = contentId
        params["content_name"] = eventTitle
    })
}

/**
 * Only the event name is sent, with an empty params map.
 */
fun trackShareButton() {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "share_button_selected"
    })
}

fun trackStopGameDialog(contentId: String, eventTitle: String?, status: String?) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "stop_playing_game_dialog"
        params["content_id"] = contentId
        params["content_name"] = eventTitle
        params["button_status"] = status
    })
}

/**
 * current_page is a fixed literal rather than an argument, so every vote_zero_dialog event reports
 * the same page.
 */
fun trackVoteZeroDialog(status: String?) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "vote_zero_dialog"
        params["current_page"] = "Rap Viet"
        params["button_status"] = status
    })
}

/**
 * Sends the artist and episode ids and names. watch_video_button_selected uses the same four keys
 * under a different event name.
 */
fun trackArtistSelected(
    artistId: String,
    artistName: String,
    episodeId: String,
    episodeName: String
) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "artist_selected"
        params["artist_id"] = artistId
        params["artist_name"] = artistName
        params["episode_id"] = episodeId
        params["episode_name"] = episodeName
    })
}

/**
 * Only content_id is attached, with no content name.
 */
fun trackNewestEpisodeButton(contentId: String) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "newest_episode_button_selected"
        params["content_id"] = contentId
    })
}

fun trackWatchVideoButton(
    artistId: String,
    artistName: String,
    episodeId: String,
    episodeName: String
) {
    AnalyticsManager.trackEvent(EventProperties().apply {
        eventName = "watch_video_button_selected"
        params["artist_id"] = artistId
        params["artist_name"] = artistName
        params["episode_id"] = episodeId
        params["episode_name"] = episodeName
    })
}

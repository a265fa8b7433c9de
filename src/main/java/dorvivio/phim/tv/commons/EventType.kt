package dorvivio.phim.tv.commons

/**
 * The kind of event a player hands to VideoPlaybackService in its "event_type" extra; the VOD
 * player sends VIDEO_COMPLETED, the live stream player LIVETV_COMPLETED.
 */
enum class EventType {
    VIDEO_COMPLETED,
    LIVETV_COMPLETED
}

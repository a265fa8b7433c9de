package dorvivio.phim.tv.commons

/**
 * The kind of event a player hands to VideoPlaybackService in its "event_type" extra.
 */
enum class EventType {
    VIDEO_COMPLETED
}

package dorvivio.phim.tv.shared.player

import app.remoteconfig.CacheHolder
import dorvivio.phim.tv.shared.base.BasePlayerFragment
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.player.PlayerAttributes
import player.PlayerControls

/**
 * Turns the player's callbacks into "player/..." events on the shared cache, which the fragment
 * subscribes to in onViewCreated.
 */
class PlayerEventsEmitterImpl(private val fragment: BasePlayerFragment) : PlayerControls {
    private fun emit(eventName: String, vararg params: Pair<String, Any?>) {
        CacheHolder.store(PlayerProperties().apply {
            this.eventName = eventName
            params.forEach { this.params[it.first] = it.second }
        })
    }

    override fun onReady() = emit("player/load_completed")

    override fun setLoading(loading: Boolean) {
        if (loading) emit("player/buffering")
    }

    override fun onBuffering() = emit("player/buffering")

    override fun onEnded() = emit("player/end")

    /** Sent as the player is torn down (setPlaying, its one caller): the players' release (the VOD player stops its progress timer). */
    override fun onError() = emit("player/release")

    override fun setProps(props: PlayerProps) = emit("player/progress", "playerProps" to props)

    /**
     * A playback error, as its callers pass it (PlayerAnalyticsListener.onPlayerError, the network
     * and empty-link checks): message, type, the player's attributes, behind the live window, code.
     */
    override fun play(uriSource: String, playerTitle: String, mimeType: PlayerAttributes?, mergeAppend: Boolean, licenseKey: String) =
        emit("player/error", "error_message" to uriSource, "error_type" to playerTitle, "attributes" to mimeType,
            "behind_live_window" to mergeAppend, "error_code" to licenseKey)

    /** Sent while the player is ready and set to play. */
    override fun onStop() = emit("player/play")

    /** Sent once the player holds its source (initializePlayer posts it): the players' load start (resume seek, init_player). */
    override fun onRelease() = emit("player/load_start")

    /** Sent when the timeline changes; muted tells whether the window is dynamic (live). */
    override fun setMuted(muted: Boolean) = emit("player/timeline_changed", "isDynamic" to muted)

    override fun onPause() = emit("player/pause")

    override fun onSeekProcessed() = emit("player/seek_processed")
}

/*
 * Declares what a video intro screen needs from its backing object: content setup and refresh,
 * playback state and position, dialogs, toasts and events, watchlist and favorite changes, and
 * loading playable data. handlePlayRequest and loadContentToPlay deliver their results through
 * callbacks rather than return values.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.detailvod.AddOnParams
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData

/** Sets up the video intro screen for a content and episode, and what the screen asks of it. */
interface VideoIntroDefaults {
    /**
     * episodeId defaults to an empty string and addOnParams to null, so callers may pass only
     * contentId.
     */
    fun setContent(contentId: String, episodeId: String? = "", addOnParams: AddOnParams? = null)

    fun refresh()

    fun isPlayable(): Boolean

    fun dismissDialog()

    fun emitEvent(properties: EventProperties?)

    fun showDialog(str: String?)

    fun showToast(message: String)

    fun setPlaying(playing: Boolean)

    fun addToWatchlist(id: String)

    fun removeFromWatchlist(id: String)

    fun handlePlayRequest(onPlay: (String?, String?) -> Unit)

    fun isPreviewAvailable(): Boolean

    /**
     * onReady receives the loaded Details together with its PlayableData.
     */
    fun loadContentToPlay(contentId: String, episodeId: String?, onReady: (Details, PlayableData) -> Unit)

    fun getTrailerUrl(): String

    fun getPlaybackPosition(): Long

    /**
     * Favorites come in pairs: one form takes a nullable id, and the ById form takes a non-null
     * id.
     */
    fun removeFavorite(id: String?)

    fun removeFavoriteById(id: String)

    fun addFavorite(id: String?)

    fun addFavoriteById(id: String)

    fun getDisplayTitle(): String
}

/*
 * Holds a banner row's view along with the mutable playback state shared by the banner's
 * listeners, callbacks and actions. That state is the player, the per-item resume map, the active
 * media key, the saved volume and the playing and ended flags.
 */
package app.home.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import app.ads.OutStreamAdsProvider
import app.action.ActionDispatcher
import app.retry.PlayerHolder
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * playerPosition maps a ribbon item id to its last saved position in ms and its last player state,
 * and either half may be null.
 */
class RibbonDetailsViewHolder(
    itemView: View,
    internal val actionDispatcher: ActionDispatcher,
    internal var onAddToFav: (DetailsItem) -> Unit,
    internal var onReplay: (RibbonResponseItem) -> Unit,
    playerController: PlayerHolder? = null,
    internal var playerPosition: HashMap<String, Pair<Long?, Int?>>,
    currentMediaKey: String? = null,
    internal var savedVolume: Float? = null,
    mediaUrl: String? = null,
    mediaTitle: String? = null,
    internal val dependencyEntryPoint: OutStreamAdsProvider,
    subtitleUrl: String? = null
): RecyclerView.ViewHolder(itemView) {
    // The passed player holder and media values are not used; every holder starts with its own player
    var playerController: PlayerHolder? = PlayerHolder(itemView.context, false)
    /**
     * Non-null only while a preview for that item id is active.
     */
    internal var currentMediaKey: String? = null
    internal var mediaUrl: String? = null
    internal var mediaTitle: String? = null
    internal var subtitleUrl: String? = null
    /**
     * Kept so the same listener instance can be removed when the player is released.
     */
    var playerListener: Player.EventListener? = null
    /**
     * isPlaying holds the latest promote request, and isEnded is set when the preview ends or a
     * finished item is promoted again.
     */
    var isPlaying = false
    var isEnded = false
    companion object {
        internal const val IDLE_STATE = 0
    }
}

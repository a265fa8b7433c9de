package app.home.banner

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.button.MaterialButton
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.PromoteVideoCallback
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

internal class PromoteVideoPlaybackCallback(
    private val holder: RibbonDetailsViewHolder,
    private val ribbonItem: RibbonResponseItem,
    private val detailsItem: DetailsItem,
    private val url: String
) : PromoteVideoCallback {

    /**
     * Called with isPromote true to start the banner preview and false to stop it. isPlaying is
     * set first so that a listener reaching READY after a stop releases the player.
     */
    override fun onPromote(isPromote: Boolean, isTrailer: Boolean) {
        holder.isPlaying = isPromote
        // A promote call while a player already exists does nothing, so repeated calls cannot
        // start a second stream.
        if (isPromote && holder.playerController?.player == null) {
            val promoteIcon: MaterialButton? = holder.itemView.findViewById(R.id.btnPlayNow)
            promoteIcon?.isSelected = true
            // A video that already played to its end shows the artwork with a replay icon instead of restarting
            val canPlayFromLastPosition =
                !isTrailer && holder.playerPosition.containsKey(ribbonItem.id) &&
                        when (holder.playerPosition[ribbonItem.id]?.second) {
                            Player.STATE_ENDED -> true
                            else -> false
                        }
            if (canPlayFromLastPosition) {
                Glide.with(holder.itemView.context)
                    .load(UiUtils.replaceJpgWithWebp(detailsItem.images.thumbnail_v4))
                    .into(holder.itemView.findViewById<ImageView>(R.id.exo_artwork))
                val art: ImageView? = holder.itemView.findViewById(R.id.exo_artwork)
                art?.visibility = View.VISIBLE
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_intro_replay)
                holder.isEnded = true
            } else {
                // Trailers always start from zero. Other videos resume from the position saved for
                // this ribbon item, if there is one.
                holder.playerController?.play(
                    url, holder.mediaUrl,
                    holder.mediaTitle, holder.itemView.findViewById(R.id.vodPlayerView),
                    null, null, false, holder.subtitleUrl
                )
                val playerView: CustomExoPlayerView? =
                    holder.itemView.findViewById(R.id.vodPlayerView)
                playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                if (isTrailer) {
                    holder.playerController?.player?.seekTo(0)
                } else {
                    // first is nullable; with no saved position the video plays from its start.
                    holder.playerPosition[ribbonItem.id]?.first?.let {
                        holder.playerController?.player
                            ?.seekTo(holder.playerPosition[ribbonItem.id]!!.first!!)
                    }
                }
            }
            // ribbonItem.items must not be empty, because [0] throws. In the ended branch nothing
            // was started, so addListener is skipped if there is no player.
            holder.playerListener = PromotePlayerListener(holder = holder, detailsItem = ribbonItem.items[0])
            holder.playerController?.player?.addListener(holder.playerListener!!)
            // Stored so that PromotePlayerListener can restore this level when unmuting on READY.
            holder.savedVolume = holder.playerController?.player?.volume
            if (!holder.isEnded) {
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_mute)
            } else {
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_intro_replay)
            }
            holder.playerController?.player?.playWhenReady = true
            holder.currentMediaKey = ribbonItem.id
            holder.actionDispatcher.dispatch(ActionWrapper("ui/enable_keep_screen_on"))
        } else if (!isPromote) {
            val promoteIcon: MaterialButton? = holder.itemView.findViewById(R.id.btnPlayNow)
            promoteIcon?.isSelected = false
            holder.playerController?.player?.let {
                // A null key means nothing was started, so there is no position to save.
                if (holder.currentMediaKey != null)
                    // Replaces only the position and keeps the last stored playback state, so an
                    // ENDED item is still treated as ended on the next promote.
                    holder.playerPosition[holder.currentMediaKey!!] = Pair(
                        it.currentPosition,
                        holder.playerPosition[holder.currentMediaKey!!]?.second
                    )
                holder.playerController?.release()
                val playerView: CustomExoPlayerView? =
                    holder.itemView.findViewById(R.id.vodPlayerView)
                playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                if (holder.playerListener != null)
                    holder.playerController?.player?.removeListener(holder.playerListener!!)
                Glide.with(holder.itemView.context)
                    .load(UiUtils.replaceJpgWithWebp(detailsItem.images.thumbnail_v4))
                    .into(holder.itemView.findViewById<ImageView>(R.id.exo_artwork))
                val art: ImageView? = holder.itemView.findViewById(R.id.exo_artwork)
                art?.visibility = View.VISIBLE
                holder.currentMediaKey = null
            }
            // Runs whether or not a player existed, so the icon always matches isEnded after a
            // stop.
            if (holder.isEnded) {
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_intro_replay)
            } else {
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_mute)
            }
            holder.actionDispatcher.dispatch(ActionWrapper("ui/disable_keep_screen_on"))
        }
    }

}

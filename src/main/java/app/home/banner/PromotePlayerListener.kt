/*
 * Reacts to player state changes of the banner preview video held by a RibbonDetailsViewHolder.
 * Each change is first recorded in the holder's playerPosition map under the current media key.
 * The stored position is kept and the state is replaced, so a later promote call can tell whether
 * that video finished. On READY it hides the artwork and applies the muted or unmuted preference.
 * On ENDED it restores the thumbnail and shows a replay icon.
 */
package app.home.banner

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.ui.hide

internal class PromotePlayerListener(private val holder: RibbonDetailsViewHolder,
                        private val detailsItem: DetailsItem): Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (holder.currentMediaKey != null) {
            // The position half comes from the existing entry, or is null for a new key. For
            // example, (12000, READY) becomes (12000, ENDED) when playback finishes.
            holder.playerPosition[holder.currentMediaKey!!] = Pair(
                holder.playerPosition[holder.currentMediaKey!!]?.first,
                playbackState
            )
        }
        when (playbackState) {
            Player.STATE_READY -> {
                val art: ImageView = holder.itemView.findViewById(R.id.exo_artwork)
                art.hide()
                holder.isEnded = false
                if (!holder.dependencyEntryPoint.getPreferenceStorage().isPreviewMuted()) {
                    // savedVolume is read with !!, so it must be stored before READY arrives;
                    // PromoteVideoPlaybackCallback stores it right after attaching this listener.
                    holder.playerController?.player?.volume = holder.savedVolume!!
                    val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                    volumeIcon?.setImageResource(R.drawable.ic_unmute)
                } else {
                    val currentVolume = holder.playerController?.player?.volume
                    // The volume is saved only when it is not already 0, or when nothing is saved
                    // yet. This stops a repeated READY while muted from overwriting a saved 1.0
                    // with 0.
                    if (holder.savedVolume == null || currentVolume != 0.0f)
                        holder.savedVolume = currentVolume
                    holder.playerController?.player?.volume = 0.0f
                    val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                    volumeIcon?.setImageResource(R.drawable.ic_mute)
                }
                // The banner lost focus while the video was still buffering
                if (!holder.isPlaying) {
                    // Clearing currentMediaKey below stops further state bookkeeping and the
                    // position save on demotion for this video.
                    holder.playerController?.release()
                    val playerView: CustomExoPlayerView? =
                        holder.itemView.findViewById(R.id.vodPlayerView)
                    playerView?.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                    if (holder.playerListener != null)
                        holder.playerController?.player?.removeListener(holder.playerListener!!)
                    holder.currentMediaKey = null
                }
            }
            Player.STATE_ENDED -> {
                Glide.with(holder.itemView.context)
                    .load(UiUtils.replaceJpgWithWebp(detailsItem.images.thumbnail_v4))
                    .into(holder.itemView.findViewById<ImageView>(R.id.exo_artwork))
                val art: ImageView? = holder.itemView.findViewById(R.id.exo_artwork)
                art?.visibility = View.VISIBLE
                val volumeIcon: ImageView? = holder.itemView.findViewById(R.id.ic_volume)
                volumeIcon?.setImageResource(R.drawable.ic_intro_replay)
                // isEnded makes the promote and demote paths show the replay icon instead of the
                // mute icon.
                holder.isEnded = true
            }
        }
    }
}

/*
 * Stores the loaded drawable's minimum size as the fragment's player size, using 0 when there is
 * no intrinsic size, and shows it in the artwork view. Clearing does nothing, unlike
 * ArtworkTarget.
 */
package app.player.vod

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ThumbnailTarget(
    val fragment: VideoPlayerVodFragment,
    val artworkView: ImageView,
) : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        fragment.run {
            playerWidth = resource.minimumWidth
            playerHeight = resource.minimumHeight
        }
        artworkView.setImageDrawable(resource)
    }

    /**
     * The view is not reset here, so it keeps the last drawable after the request is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

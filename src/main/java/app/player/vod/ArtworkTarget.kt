/*
 * Takes a drawable loaded by Glide and stores its minimum width and height on the fragment as the
 * player size, then shows it in the artwork view. When the load is cleared, the placeholder goes
 * back into the view.
 */
package app.player.vod

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

/**
 * Int.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the image is requested at its own size
 * rather than the view's.
 */
class ArtworkTarget(
    val fragment: VideoPlayerVodFragment,
    val artworkView: ImageView,
) : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        fragment.run {
            // getMinimumWidth returns the intrinsic width, or 0 when the drawable has none, so
            // playerWidth and playerHeight can become 0.
            playerWidth = resource.minimumWidth
            playerHeight = resource.minimumHeight
        }
        artworkView.setImageDrawable(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        artworkView.setImageDrawable(placeholder)
    }
}

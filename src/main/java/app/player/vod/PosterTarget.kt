/*
 * A Glide target that requests the drawable at Int.MIN_VALUE by Int.MIN_VALUE, which is Glide's
 * original-size marker. When the drawable is ready, its minimum width and height are stored as the
 * fragment's player size. The drawable is then shown in the image view.
 */
package app.player.vod

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class PosterTarget(
    val fragment: VideoPlayerVodFragment,
    val imageView: ImageView
) : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        fragment.playerWidth = resource.minimumWidth
        fragment.playerHeight = resource.minimumHeight
        imageView.setImageDrawable(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}

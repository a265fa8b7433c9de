package app.bitmapcache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry

/**
 * Int.MIN_VALUE for both sizes requests the original size, so crop coordinates match the full
 * sprite.
 */
class ThumbnailTarget(
  private val owner: ThumbnailBitmapCache,
  private val entry: ThumbnailEntry
) : CustomTarget<Bitmap?>(Int.MIN_VALUE, Int.MIN_VALUE) {
  override fun onResourceReady(
    resource: Bitmap,
    transition: Transition<in Bitmap?>?
  ) {
    // Lưu bitmap gốc vào bộ nhớ (map)
    owner.bitmaps[entry.imageUri] = resource
  }

  override fun onLoadCleared(placeholder: Drawable?) {
    // Xóa bitmap khỏi bộ nhớ (map) vì Glide có thể tái sử dụng nó
    owner.bitmaps.remove(entry.imageUri)
  }
}

package app.bitmapcache

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.util.LruCache
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry

class ThumbnailBitmapCache {
  // Cache bitmap gốc ảnh sprite đã tải (key = URL)
  val bitmaps = mutableMapOf<String?, Bitmap>()

  // Cache bitmap từng crop (key = "url.x.y.w.h"), kích thước KB
  var lruCache: LruCache<String, Bitmap> =
    BitmapSizeCache(((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8).toLong())

  // Bitmap crop gần nhất
  var lastCrop: Bitmap? = null

  /**
   * Sizes are counted in KB to match the budget above: one eighth of max heap, e.g. a 256 MB heap
   * allows 32768 KB.
   */
  class BitmapSizeCache(maxSize: Long) : LruCache<String, Bitmap>(maxSize) {
    override fun getSize(item: Bitmap?): Int {
      // Đếm theo KB
      return (item?.byteCount?.div(1024)) ?: 0
    }
  }

  /**
   * A null key is a miss, so callers need no null check before the lookup.
   */
  fun getCached(key: String?, cache: LruCache<String, Bitmap>): Bitmap? {
    return if (key == null) null else cache.get(key)
  }

  // Hiển thị thumbnail crop từ bitmap gốc đã tải
  fun showThumbnail(view: ImageView?, entry: ThumbnailEntry) {
    // Nothing is shown until ThumbnailTarget has stored this sprite.
    val bitmap = bitmaps[entry.imageUri]
    if (bitmap != null) {
      val key = "${entry.imageUri}.${entry.x}.${entry.y}.${entry.w}.${entry.h}"
      val cached = getCached(key, lruCache)
      if (cached == null) {
        // The crop rectangle must lie inside the sprite or createBitmap throws.
        val crop = Bitmap.createBitmap(bitmap, entry.x, entry.y, entry.w, entry.h)
        lastCrop = crop
        if (getCached(key, lruCache) == null) {
          if (key != null) lruCache.put(key, crop)
        }
      }
      getCached(key, lruCache)?.let { view?.setImageBitmap(it) }
    }
  }
}

/*
 * This Glide transformation takes a bitmap of the target size from the pool and paints the
 * background drawable across it. It then draws the source bitmap on top at its own size, centred.
 */
package app.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Draws the image centred over the drawable backgroundRes, stretched to the target size.
 */
class BackgroundTransformation(private val context: Context, private val backgroundRes: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        ContextCompat.getDrawable(context, backgroundRes)?.let { background ->
            background.setBounds(0, 0, outWidth, outHeight)
            background.draw(canvas)
        }
        // The source is not scaled: a 100x60 image on a 200x100 output lands at (50, 20), and a
        // larger image gets negative offsets and is cropped.
        canvas.drawBitmap(
            toTransform,
            (outWidth - toTransform.width) / 2f,
            (outHeight - toTransform.height) / 2f,
            null
        )
        return result
    }

    /**
     * The key joins the class name and the resource id, as equals does, so two instances with the
     * same background share cached results.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.transformation.BackgroundTransformation$backgroundRes".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is BackgroundTransformation && other.backgroundRes == backgroundRes

    override fun hashCode(): Int = backgroundRes
}

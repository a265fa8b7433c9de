/*
 * A rating bar that redraws its stars from a bitmap that repeats across the bar, instead of
 * drawing each star separately. toRatingDrawable walks the progress drawable recursively: wrappers
 * get a converted inner drawable, and layer lists are rebuilt layer by layer with their ids kept.
 * Bitmap layers become rounded ShapeDrawables painted by a repeating BitmapShader, and any other
 * drawable is first drawn into a bitmap. The first bitmap seen is stored in cachedBitmap, and
 * onMeasure uses it for its minimum width. The init block runs this conversion once on the styled
 * progress drawable.
 */
package dorvivio.phim.tv.customview.ratingbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.appcompat.widget.AppCompatRatingBar
import dorvivio.phim.tv.R

class RatingBarSvg(context: Context, attrs: AttributeSet?) : AppCompatRatingBar(context, attrs, R.attr.ratingBarStyle) {
    private var cachedBitmap: Bitmap? = null
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (cachedBitmap != null) {
            // The width one star tile needs, times the star count, is asked for, and the height
            // measured by super is kept. For example, a 26 px tile with 5 stars asks for 130 px,
            // and resolveSizeAndState then fits that to the parent's spec.
            val minWidth = (cachedBitmap!!.width * numStars)
            var w = View.resolveSizeAndState(minWidth, widthMeasureSpec, 0)
            setMeasuredDimension(w, measuredHeight)
        }
    }

    private fun getDrawableShape(): Shape {
        // The eight values are x and y radii for the four corners, 5 px each.
        val radius = floatArrayOf(5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f)
        return RoundRectShape(radius, null, null)
    }

    @SuppressLint("RestrictedApi")
    fun toRatingDrawable(d: Drawable?, isProgress: Boolean): Drawable? {
        var d = d
        // The inner drawable is converted and swapped in place, so any caller holding the wrapper
        // keeps it.
        if (d is DrawableWrapper) {
            val inner = d.wrappedDrawable
            if (inner != null) {
                val innerClone = toRatingDrawable(inner, isProgress)
                // The old inner drawable is unhooked before the swap, and the new one calls back
                // to the wrapper so its invalidations reach it.
                d.wrappedDrawable?.callback = null
                d.wrappedDrawable = innerClone
                innerClone?.callback = d
            }
            return d
        } else if (d is LayerDrawable) {
            val background = d
            val n = background.numberOfLayers
            val outD = arrayOfNulls<Drawable>(n)
            for (i in 0 until n) {
                val id = background.getId(i)
                // Only the progress and secondaryProgress layers are clipped; the background layer
                // shows in full.
                outD[i] = toRatingDrawable(
                    background.getDrawable(i),
                    id == android.R.id.progress || id == android.R.id.secondaryProgress
                )
            }
            val newBg = LayerDrawable(outD)
            // The ids are copied so the rating bar can still find its progress layers in the new
            // layer list.
            for (i in 0 until n) {
                newBg.setId(i, background.getId(i))
            }
            return newBg
        } else if (d is BitmapDrawable) {
            val b = d.bitmap
            // Only the first bitmap is kept, so the measured width comes from the first converted
            // layer.
            if (cachedBitmap == null) {
                cachedBitmap = b
            }
            val drawable = ShapeDrawable(
                getDrawableShape()
            )
            // REPEAT tiles the star across the width, while CLAMP stretches the edge pixels
            // vertically.
            val bitmapShader = BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            drawable.paint.shader = bitmapShader
            drawable.paint.colorFilter = d.paint.colorFilter
            // The clip keeps only the left part of the shape, sized by the drawable's level, so it
            // shows the filled fraction.
            return if (isProgress) ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) else drawable
        }
        // Any other drawable is drawn into a bitmap that is 2 px wider than the drawable. For
        // example, a 24x24 icon becomes a 26x24 bitmap, leaving a clear 2 px gap between tiles. A
        // drawable with no intrinsic size is drawn as a d24 square.
        if (d != null) {
            var bitmap: Bitmap
            val w = d.intrinsicWidth
            val h = d.intrinsicHeight
            val height = resources.getDimension(R.dimen.d24)
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w + 2, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                d.setBounds(0, 0, w, h)
                d.draw(canvas)
            } else {
                bitmap = Bitmap.createBitmap((height + 2).toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                d.setBounds(0, 0, height.toInt(), height.toInt())
                d.draw(canvas)
            }
            d = BitmapDrawable(resources, bitmap)
        }
        // A drawable drawn into a bitmap comes back in here as a BitmapDrawable and takes the
        // bitmap branch.
        return toRatingDrawable(d, isProgress)
    }

    init {
        val drawable = progressDrawable
        // The cast expects the styled drawable to come back as a layer list. Passing false leaves
        // a top-level non-layer drawable unclipped.
        progressDrawable = toRatingDrawable(drawable, false) as LayerDrawable?
    }
}

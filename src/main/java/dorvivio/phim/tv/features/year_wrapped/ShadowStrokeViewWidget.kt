/*
 * Draws a blurred rounded-rectangle outline inset about 11dp from each edge of the view. Its color
 * comes from a theme attribute, and its corner radius comes from the attribute stored in
 * strokeWidth. The painted line itself is always 12dp wide with a 12px normal blur. The view
 * switches to a software layer because BlurMaskFilter is not applied on hardware-accelerated
 * canvases.
 */
package dorvivio.phim.tv.features.year_wrapped

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import dorvivio.phim.tv.R

class ShadowStrokeViewWidget(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    var strokeWidth = 0f
    var strokeColor = 0

    init {
        val arr = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ShadowStrokeView, 0, 0
        )
        // Indexes 0 and 1 are the first two entries of the ShadowStrokeView styleable. Both
        // default to 0 when unset, which gives square corners and a transparent color.
        strokeWidth = arr.getDimension(0, 0f)
        strokeColor = arr.getColor(1, 0)
        arr.recycle()
    }

    fun dpToPx(dp: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        // Multiplies by densityDpi/160. Example: 12dp at 480dpi gives 12 * 3 = 36px.
        return dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint().apply {
            // Thêm hiệu ứng mờ
            maskFilter = BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL)

            style = Paint.Style.STROKE
            color = this@ShadowStrokeViewWidget.strokeColor
            strokeWidth = dpToPx(12f)
        }
        setLayerType(LAYER_TYPE_SOFTWARE, paint) // Set mask filter cho layer
        val paddingStart = dpToPx(10f)
        val space = dpToPx(1f)
        val left = space + paddingStart
        val top = space + paddingStart
        // Right and bottom mirror the left and top inset. Example: at 480dpi the inset is 33px, so
        // a 1080px-wide view spans 33 to 1047.
        val right = width - left
        val bottom = height - top
        // Eight values are x and y radii for the four corners. All of them use strokeWidth, so
        // every corner is the same circular arc.
        val rc = FloatArray(8)
        rc[0] = strokeWidth
        rc[1] = strokeWidth
        rc[2] = strokeWidth
        rc[3] = strokeWidth
        rc[4] = strokeWidth
        rc[5] = strokeWidth
        rc[6] = strokeWidth
        rc[7] = strokeWidth
        val p = Path()
        val rect = RectF(left, top, right.toFloat(), bottom.toFloat())
        p.addRoundRect(rect, rc, Path.Direction.CCW)
        canvas?.drawPath(p, paint)
    }
}

/*
 * A tracker that keeps nothing: add and remove do nothing, and contains always reports false.
 */
package bitmappool

import android.graphics.Bitmap

internal object NoOpBitmapTracker : BitmapTracker {
    override fun add(bitmap: Bitmap, field: Boolean) {}

    override fun remove(bitmap: Bitmap) {}

    override fun contains(bitmap: Bitmap): Boolean {
        return false
    }
}

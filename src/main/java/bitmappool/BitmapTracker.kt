/*
 * Tracks bitmaps: adding each one with a flag, checking membership and removing it.
 */
package bitmappool

import android.graphics.Bitmap

interface BitmapTracker {
    fun add(bitmap: Bitmap, field: Boolean)

    fun contains(bitmap: Bitmap): Boolean

    fun remove(bitmap: Bitmap)
}

package bitmappool

import android.graphics.Bitmap

/**
 * An interface defining a pool of bitmaps for reuse.
 */
interface BitmapPool {
    /**
     * Get a Bitmap of the desired size and type.
     *
     * @param width The width of the desired bitmap.
     * @param height The height of the desired bitmap.
     * @param config The configuration of the desired bitmap.
     */
    fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap

    /**
     * Create a Bitmap of the desired size and type.
     *
     * @param width The width of the desired bitmap.
     * @param height The height of the desired bitmap.
     * @param config The configuration of the desired bitmap.
     */
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap

    /**
     * Hand a Bitmap back to the pool.
     *
     * @param bitmap The bitmap to hand back.
     */
    fun recycle(bitmap: Bitmap)

    /** Trim the memory held by the pool. */
    fun trimMemory(level: Int)
}

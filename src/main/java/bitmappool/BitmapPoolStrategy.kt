package bitmappool

import android.graphics.Bitmap

/**
 * An interface for pooling strategy.
 */
interface BitmapPoolStrategy {
    /**
     * Computes the key for the given parameters of the bitmap required.
     *
     * @param width The width, in pixels, of the desired bitmap.
     * @param height The height, in pixels, of the desired bitmap.
     * @param config The [Bitmap.Config] of the desired bitmap.
     */
    fun keyFor(width: Int, height: Int, config: Bitmap.Config): String

    /** Computes the key for the given bitmap. */
    fun getKey(bitmap: Bitmap): String

    /**
     * Removes and returns the last added [Bitmap].
     */
    fun removeLast(): Bitmap?

    /** Adds a bitmap to the strategy. */
    fun put(bitmap: Bitmap)

    /**
     * Returns a bitmap of the provided size and config.
     *
     * @param width The width of the requested [Bitmap] in pixels.
     * @param height The height of the requested [Bitmap] in pixels.
     * @param config The config of the requested [Bitmap].
     */
    fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap?

    companion object {
        // Zero-size constant reachable as BitmapPoolStrategy.EMPTY_SIZE for implementations and
        // callers.
        const val EMPTY_SIZE = 0
    }
}

package bitmappool

import android.graphics.Bitmap
import android.os.Build

/** A basic real implementation of BitmapPool that doesn't actually pool! */
class RealBitmapPool : BitmapPool {
    override fun trimMemory(level: Int) {
        // no-op, since there's actually no memory pooled
    }

    /**
     * The bitmap is freed at once, not pooled, so callers must not touch it afterwards.
     */
    override fun recycle(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Fails with IllegalArgumentException for hardware configs before anything is allocated.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // A HARDWARE config (API 26+) cannot back a mutable bitmap
        require(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE)) { "Cannot create a mutable hardware bitmap." }
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Always allocates a new bitmap, with the same hardware-config rule.
     */
    override fun getBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        createBitmap(width, height, config)
}

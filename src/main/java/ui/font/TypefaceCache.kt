/*
 * Process-wide cache of typefaces loaded from assets and keyed by asset path, so each font file is
 * created once and then reused.
 */
package ui.font

import android.content.Context
import android.graphics.Typeface
import java.util.Hashtable

object TypefaceCache {
    private val typefaceCache = Hashtable<String, Typeface>()

    fun getTypeface(
        context: Context,
        path: String,
    ): Typeface? {
        // Locking the whole check-and-insert stops two threads from loading the same path.
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(path)) {
                typefaceCache[path] =
                    Typeface.createFromAsset(context.assets, path)
            }
            return typefaceCache[path]
        }
    }
}

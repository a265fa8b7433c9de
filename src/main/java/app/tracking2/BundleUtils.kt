/*
 * Turns a string-keyed map into an Android Bundle, or into null when the map is empty.
 */
package app.tracking2

import android.os.Bundle
import androidx.core.os.bundleOf

object BundleUtils {
    fun Map<String, Any?>.toBundle(): Bundle? {
        if(this.isNotEmpty()) {
            return bundleOf(*toList().toTypedArray())
        } else {
            return null
        }
    }

}

/*
 * Keeps a single process-wide map from string keys to Bundle objects.
 */
package app.common2

import android.os.Bundle
import java.util.HashMap

object BundleCache {

    var bundles: HashMap<String, Bundle> = HashMap()
}

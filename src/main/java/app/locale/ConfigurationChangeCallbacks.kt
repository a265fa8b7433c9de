/*
 * Forwards configuration changes to one supplied function and ignores low-memory notifications.
 */
package app.locale

import android.content.ComponentCallbacks
import android.content.res.Configuration

class ConfigurationChangeCallbacks(
    private val onConfigChanged: (Configuration) -> Unit,
) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) = onConfigChanged(newConfig)

    override fun onLowMemory() {}
}

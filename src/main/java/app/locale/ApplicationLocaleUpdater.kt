/*
 * On every configuration change, reapplies the stored language to the application's resources so a
 * system locale change does not replace the chosen language.
 */
package app.locale

import android.app.Application
import android.content.res.Configuration
import java.util.Locale

class ApplicationLocaleUpdater(
    private val langManager: LangManager,
    private val application: Application,
) : (Configuration) -> Unit {
    override fun invoke(config: Configuration) {
        langManager.updater.applyLocale(application, Locale(langManager.storage.language))
    }
}

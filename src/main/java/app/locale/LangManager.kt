/*
 * Process-wide singleton pairing preference storage with a LocaleUpdater; changeLanguage persists
 * a language code and applies it to a context.
 */
package app.locale

import android.content.Context
import app.prefs.AppPreferences
import java.util.Locale

class LangManager(
    val storage: AppPreferences,
    val updater: LocaleUpdater,
) {
    companion object {
        @JvmField
        var instance: LangManager? = null

        /**
         * LangManager() returns the singleton and throws if instance was never assigned.
         */
        @JvmName("getInstance")
        operator fun invoke(): LangManager =
            instance ?: throw IllegalStateException("LangManager should be initialized first")
    }

    fun changeLanguage(
        context: Context,
        language: String,
    ) = with(Locale(language)) {
        // Stores the code as Locale normalizes it, e.g. "EN" becomes "en".
        storage.language = this.language
        updater.applyLocale(context, this)
    }
}

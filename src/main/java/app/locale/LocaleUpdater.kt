/*
 * Applies a locale as the JVM default and to a context's resources by copying the current
 * configuration, setting the locale on the copy and pushing it back.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class LocaleUpdater {
    fun applyLocale(
        context: Context,
        locale: Locale,
    ) {
        Locale.setDefault(locale)
        val res: Resources = context.resources
        // The copy keeps the live configuration unchanged until updateConfiguration runs.
        val config = Configuration(res.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The chosen locale goes first, followed by the device's default locales.
            val locales = mutableSetOf(locale)
            val defaultLocales = LocaleList.getDefault()
            // The set keeps insertion order and drops a default equal to the chosen locale, e.g.
            // chosen fr with defaults [en, fr] gives [fr, en].
            locales.addAll(List(defaultLocales.size()) { defaultLocales[it] })
            config.setLocales(LocaleList(*locales.toTypedArray()))
        } else {
            // Older APIs take a single locale only.
            config.setLocale(locale)
        }
        res.updateConfiguration(config, res.displayMetrics)
    }
}

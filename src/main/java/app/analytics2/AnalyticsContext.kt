/*
 * Builds the map of app, device, OS, locale and time-zone details that analytics payloads carry.
 * The private constructor leaves create as the way to get one, and the LinkedHashMap keeps the
 * keys in the order create puts them.
 */
package app.analytics2

import android.content.Context
import android.os.Build
import java.util.Locale
import java.util.TimeZone
import utils.ContextUtils

/** The context every analytics payload carries: the app, the device, its OS, locale and time zone. */
class AnalyticsContext private constructor() : LinkedHashMap<String, Any?>() {
    companion object {
        fun create(context: Context): AnalyticsContext = AnalyticsContext().apply {
            val packageInfo = ContextUtils.getPackageInfo(context)
            // The build number is stored as a string, so a versionCode of 42 becomes "42".
            put("app", linkedMapOf("namespace" to context.packageName, "version" to packageInfo.versionName,
                "build" to packageInfo.versionCode.toString()))
            put("device", linkedMapOf("manufacturer" to Build.MANUFACTURER, "model" to Build.MODEL))
            put("os", linkedMapOf("name" to "Android", "version" to Build.VERSION.RELEASE))
            put("locale", Locale.getDefault().toString())
            put("timezone", TimeZone.getDefault().id)
        }
    }
}

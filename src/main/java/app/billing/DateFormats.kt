/*
 * Holds shared date formatters, each built on first use. Three use fixed numeric patterns in the
 * default locale, and two spell out the weekday in Vietnamese.
 */
package app.billing

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SimpleDateFormat")
object DateFormats {
    val isoDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }
    val isoDateTimeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ") }
    val dmyDateFormat by lazy { SimpleDateFormat("dd/MM/yyyy") }
    val viDateTimeFormat by lazy { SimpleDateFormat("EEEE, dd/MM/yyyy - HH:mm", Locale("vi")) }
    val viDateFormat by lazy { SimpleDateFormat("EEEE, dd/MM/yyyy", Locale("vi")) }
}

/*
 * Backs a Long property with a single SharedPreferences key, reading defaultValue while the key is
 * absent. Each set writes through an applied edit of the lazily resolved preferences.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongPrefDelegate(
    val preferences: Lazy<SharedPreferences>,
    val key: String,
    val defaultValue: Long
) : ReadWriteProperty<Any, Long> {
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.value.getLong(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        preferences.value.edit { putLong(key, value) }
    }
}

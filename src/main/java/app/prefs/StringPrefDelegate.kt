package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * String property stored under key. Reads never return null: writing null removes the key, and
 * the next read gives defaultValue.
 */
class StringPrefDelegate(
    val preferences: Lazy<SharedPreferences>,
    val key: String,
    val defaultValue: String
) : ReadWriteProperty<Any, String?> {
    /**
     * getString is declared nullable, so a null result falls back to defaultValue to keep the
     * property type non-null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): String =
        preferences.value.getString(key, defaultValue) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        preferences.value.edit { putString(key, value) }
    }
}

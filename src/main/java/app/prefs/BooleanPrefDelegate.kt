/*
 * Backs a Boolean property with a single SharedPreferences key. Reads return defaultValue until
 * the key is written. Each set applies its own one-key edit to the lazily resolved preferences.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPrefDelegate(
    val preferences: Lazy<SharedPreferences>,
    val key: String,
    val defaultValue: Boolean
) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return preferences.value.getBoolean(key, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        preferences.value.edit { putBoolean(key, value) }
    }
}

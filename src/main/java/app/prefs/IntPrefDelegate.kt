/*
 * Backs an Int property with a single SharedPreferences key, and a missing key reads as
 * defaultValue. The Lazy preferences are first resolved on a get or set, and each set applies a
 * one-key edit.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntPrefDelegate(
    val preferences: Lazy<SharedPreferences>,
    val key: String,
    val defaultValue: Int
) : ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return preferences.value.getInt(key, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        preferences.value.edit { putInt(key, value) }
    }
}

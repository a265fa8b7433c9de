/*
 * Holds an AppPreferences instance; only code in the same module can construct it.
 */
package app.tracking

import app.prefs.AppPreferences

class PreferenceStorageHolder internal constructor(
        val preferenceStorage: AppPreferences
) {}

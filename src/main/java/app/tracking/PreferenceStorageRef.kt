/*
 * Wraps an AppPreferences reference, constructible only from within the same module.
 */
package app.tracking

import app.prefs.AppPreferences

class PreferenceStorageRef internal constructor(
        val preferenceStorage: AppPreferences
)

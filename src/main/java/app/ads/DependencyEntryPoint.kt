package app.ads

import app.prefs.AppPreferences

/**
 * What the ribbon adapters take from the application component (EntryPointAccessors).
 */
interface DependencyEntryPoint {
    val preferenceStorage: AppPreferences
}

/*
 * Wraps an AppPreferences instance as its only property.
 */
package app.remind

import app.prefs.AppPreferences

class RemindPreferences(
  val preferenceStorage: AppPreferences
)

package premiere

import app.prefs.AppPreferences

/**
 * The live stream screen's premiere state: the tooltips (premiere, fullscreen, comment) already
 * shown are kept in the app's preferences.
 */
class PremiereRepository(val preferences: AppPreferences)

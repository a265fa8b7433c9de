package dorvivio.phim.tv.ui.user.update_email

import api.DorviVioApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences as PreferenceStorage

/**
 * Holds the API and preferences; this class declares no members of its own.
 */
class UpdateEmailViewModel(
    val contentService: DorviVioApi,
    val preferenceStorage: PreferenceStorage,
) : DisposableViewModel()

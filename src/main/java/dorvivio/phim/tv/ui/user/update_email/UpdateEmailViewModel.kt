package dorvivio.phim.tv.ui.user.update_email

import api.DorviVioApi
import app.common2.DisposableViewModel
import prefs.PreferenceStorage

/**
 * Holds the API and preferences; this class declares no members of its own.
 */
class UpdateEmailViewModel(
    val contentService: DorviVioApi,
    val preferenceStorage: PreferenceStorage,
) : DisposableViewModel()

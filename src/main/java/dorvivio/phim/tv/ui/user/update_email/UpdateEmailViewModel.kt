package dorvivio.phim.tv.ui.user.update_email

import android.os.Build
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import update.email.UpdateEmailResultHandler
import app.prefs.AppPreferences as PreferenceStorage

/**
 * Holds the API and preferences, and sends the email update.
 */
class UpdateEmailViewModel(
    val contentService: DorviVioApi,
    val preferenceStorage: PreferenceStorage,
) : DisposableViewModel() {

    /** The result goes to onSuccess, or the server's message to onError (UpdateEmailResultHandler). */
    fun updateEmail(email: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        addDisposable(
            contentService.updateEmail(email, Build.MODEL, Build.MODEL, "app")
                .applyIoMainSchedulers()
                .subscribeWithResult(UpdateEmailResultHandler(onSuccess, onError))
        )
    }
}

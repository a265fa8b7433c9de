package account.helpers

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.register.RegisterResponse
import io.reactivex.disposables.Disposable

/**
 * View model of ForgotRequestOTPFragment: the phone number of the password-reset request, its
 * pending request and what it answered.
 */
class ProfileCallback : DisposableViewModel() {
    @JvmField
    val repository: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    @JvmField
    var phone: String = ""

    /** The request in flight, cancelled before the next one starts. */
    @JvmField
    var disposable: Disposable? = null

    /** The reset session of a sent OTP. */
    val profiles = MutableLiveData<RegisterResponse>()

    /** "ui/show_toast" and "ui/show_dialog" events of a failed request. */
    val event = MutableLiveData<EventProperties>()

    fun cancel(disposable: Disposable) {
        removeDisposable(disposable)
    }
}

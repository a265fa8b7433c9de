package dorvivio.phim.tv.ui.popup.pass_input

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.ErrorResponseParser
import app.common2.DisposableViewModel
import app.network.JsonObjectHolder
import app.prefs.AppPreferences
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.LoginResponse
import io.reactivex.functions.Consumer

/**
 * Exposes read-only LiveData, so only this view model can publish values.
 */
class PopupPasswordInputViewModel(val preferenceStorage: AppPreferences,
                                  val settings: JsonObjectHolder?) :
        DisposableViewModel() {
    /**
     * Created on first access only.
     */
    val helper by lazy { ErrorResponseParser() }

    val mutablePinText = MutableLiveData<String>()
    val pinText: LiveData<String> = mutablePinText

    /**
     * The pair carries a Boolean flag with a String.
     */
    private val mutableResult = MutableLiveData<Pair<Boolean, String>>()
    val result: LiveData<Pair<Boolean, String>> = mutableResult

    /**
     * The login call's success handler: an accepted [password] is published as (true, password)
     * for the popup to hand back; a refused one puts the server's message into the pin text.
     */
    fun loginResultHandler(password: String) = Consumer<BaseResp<LoginResponse>> { response ->
        if (response.isSuccess) {
            mutableResult.value = Pair(true, password)
        } else {
            mutablePinText.value = response.errorMessage
        }
    }
}

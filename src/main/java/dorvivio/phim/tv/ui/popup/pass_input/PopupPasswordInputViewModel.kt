package dorvivio.phim.tv.ui.popup.pass_input

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.ErrorResponseParser
import app.common2.DisposableViewModel
import app.network.JsonObjectHolder
import app.prefs.AppPreferences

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
}

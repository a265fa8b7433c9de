/*
 * Holds the state of the reward claim form. The view fills one UserInput through updateInput,
 * picks a bank with updateBank and uploads the two id-card photos with uploadImages. Every update
 * re-runs validateInput without error details. Validation, loading and other screen signals all
 * leave through eventChannel as EventProperties keyed by eventName. The upload zips the front and
 * back requests, so the result handler, which is given this view model, gets both upload keys
 * together. validateInput(true) adds format checks and error details on top of the emptiness
 * check.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import android.net.Uri
import android.text.TextUtils
import android.util.Patterns

import androidx.core.net.toFile
import androidx.lifecycle.MutableLiveData

import api.ApiClient2
import api.DorviVioApi

import app.ui.SingleLiveEvent

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.talsaria.ImageUploadHandler
import app.talsaria.UploadErrorHandler
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import io.reactivex.disposables.Disposable

import app.prefs.AppPreferences

import app.common2.DisposableViewModel

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.bank.Bank
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.zaltevan_reward.ImageUploadResp
import dorvivio.phim.tv.shared.models.zaltevan_reward.UserInput

class InfoSubmitFormViewModel(val preferenceStorage: AppPreferences) :
    DisposableViewModel() {

    /**
     * Set only by updateBank here; it carries the chosen Bank object, while the form keeps only
     * its displayName.
     */
    val bankLiveData = MutableLiveData<Bank>()

    /**
     * Options for the bank dialog; updateBank indexes into this list, so it must be filled before
     * a pick is applied.
     */
    var banks: List<Bank> = ArrayList()
        set(value) {
            field = value
        }

    /**
     * Created on first access, so the user id is read from preferences once per view model; every
     * later edit changes this same UserInput.
     */
    private val userInputLazy = lazy {
        UserInput(preferenceStorage.userId ?: "")
    }

    /**
     * Built once per view model with the client's default headers; uploadIdentityImage posts
     * through it.
     */
    val apiService: DorviVioApi =
        ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    /**
     * One channel for all screen signals; the view tells them apart by eventName and reads extra
     * values from params.
     */
    val eventChannel = SingleLiveEvent<EventProperties>()

    var submitDisposable: Disposable? = null
    var uploadDisposable: Disposable? = null
    var validateDisposable: Disposable? = null

    fun getUserInput() = userInputLazy.value

    /**
     * Maps a form key to a UserInput field, but only when the value's runtime type also matches
     * (Int for campaign_id, Long for award, String otherwise); any other pair is dropped without
     * notice. Text fields are trimmed, so " 0901 " is stored as "0901", while image paths and
     * upload keys are kept as given.
     */
    fun updateInput(inputName: String?, inputValue: Any) {
        if (inputName == "name" && inputValue is String) {
            getUserInput().apply {
                nameWinner = inputValue.trim()
            }
        } else if (inputName == "email" && inputValue is String) {
            getUserInput().apply {
                emailWinner = inputValue.trim()
            }
        } else if (inputName == "phone" && inputValue is String) {
            getUserInput().apply {
                phoneWinner = inputValue.trim()
            }
        } else if (inputName == "idcard_number" && inputValue is String) {
            getUserInput().apply {
                identityCard = inputValue.trim()
            }
        } else if (inputName == "idcard_date" && inputValue is String) {
            getUserInput().apply {
                identityDate = inputValue.trim()
            }
        } else if (inputName == "idcard_place" && inputValue is String) {
            getUserInput().apply {
                identityPlace = inputValue.trim()
            }
        } else if (inputName == "bank_number" && inputValue is String) {
            getUserInput().apply {
                accountId = inputValue.trim()
            }
        } else if (inputName == "bank_address" && inputValue is String) {
            getUserInput().apply {
                bankPlace = inputValue.trim()
            }
        } else if (inputName == "bank_name" && inputValue is String) {
            getUserInput().apply {
                accountName = inputValue.trim()
            }
        } else if (inputName == "bank" && inputValue is String) {
            getUserInput().apply {
                bankName = inputValue.trim()
            }
        } else if (inputName == "front_img_path" && inputValue is String) {
            getUserInput().apply {
                frontImgFilePath = inputValue
            }
        } else if (inputName == "back_img_path" && inputValue is String) {
            getUserInput().apply {
                backImgFilePath = inputValue
            }
        } else if (inputName == "front_img" && inputValue is String) {
            getUserInput().apply {
                frontImg = inputValue
            }
        } else if (inputName == "back_img" && inputValue is String) {
            getUserInput().apply {
                backImg = inputValue
            }
        } else if (inputName == "campaign_id" && inputValue is Int) {
            getUserInput().apply {
                campaignId = inputValue
            }
        } else if (inputName == "award" && inputValue is Long) {
            getUserInput().apply {
                award = inputValue
            }
        }
        // Runs even when no key matched, so each call emits a validate event carrying only
        // is_valid.
        validateInput(false)
    }

    /**
     * Returns null for any URI whose scheme is not file, such as a content URI, because toFile
     * accepts only file URIs; uploadImages turns that null into an error.
     */
    fun uploadIdentityImage(imagePath: String, apiType: String, campaignId: String): Observable<ImageUploadResp>? {
        val uri = Uri.parse(imagePath)
        return if (uri.scheme == "file") {
            uri.toFile().run {
                // The part is always labelled image/jpeg, whatever the file's real format.
                val fileBody = asRequestBody("image/jpeg".toMediaType())
                // The form carries the file under identity_img with its own file name, plus the
                // campaign id and the side (front or back) as type.
                val formBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("identity_img", name, fileBody)
                    .addFormDataPart("campaign_id", campaignId)
                    .addFormDataPart("type", apiType)
                    .build()
                apiService.uploadGamerImage(formBody)
            }
        } else null
    }

    /** The screen shows and hides its loading through the event channel. */
    fun showLoading() {
        eventChannel.setValue(EventProperties().apply { eventName = "ui/show_loading" })
    }

    fun hideLoading() {
        eventChannel.setValue(EventProperties().apply { eventName = "ui/hide_loading" })
    }

    /** The bank picked in the bank dialog (index into banks); its name goes into the form. */
    fun updateBank(index: Int) {
        // An out-of-range index returns without touching the live data or the form.
        val bank = banks.getOrNull(index) ?: return
        bankLiveData.value = bank
        // Goes through updateInput, so the bank name is stored trimmed and validation runs again.
        updateInput("bank", bank.displayName)
    }

    /**
     * Uploads both id-card photos; with both keys back, ImageUploadHandler sends the form. A photo
     * that is no local file fails the upload.
     */
    fun uploadImages(frontImgPath: String, backImgPath: String, campaignId: String) {
        // Any earlier upload is passed to removeDisposable first, so uploadDisposable tracks only
        // the newest pair.
        uploadDisposable?.let { removeDisposable(it) }
        // Wrapping a null result in Observable.error sends a non-file path down the same error
        // route as a failed request.
        val front = uploadIdentityImage(frontImgPath, "front", campaignId)
            ?: Observable.error(IllegalArgumentException(frontImgPath))
        val back = uploadIdentityImage(backImgPath, "back", campaignId)
            ?: Observable.error(IllegalArgumentException(backImgPath))
        // zip emits once, after both uploads respond, as the pair (front key, back key); if either
        // source errors, the zipped stream errors instead.
        val disposable = Observable.zip(front, back, BiFunction<ImageUploadResp, ImageUploadResp, Pair<String, String>> { f, b -> Pair(f.uploadKey, b.uploadKey) })
            .applyIoMainSchedulers()
            .subscribeWithResult(UploadErrorHandler(this, ImageUploadHandler(this)))
        addDisposable(disposable)
        uploadDisposable = disposable
    }

    fun validateInput(showError: Boolean): Boolean {
        var isValid = true
        // a string resource id when a check fails, otherwise empty
        var errorMsgId: Any = ""
        var field = ""
        if (getUserInput().nameWinner.isEmpty() ||
            getUserInput().phoneWinner.isEmpty() ||
            getUserInput().identityCard.isEmpty() ||
            getUserInput().identityDate.isEmpty() ||
            getUserInput().identityPlace.isEmpty() ||
            getUserInput().accountId.isEmpty() ||
            getUserInput().accountName.isEmpty() ||
            getUserInput().emailWinner.isEmpty() ||
            getUserInput().frontImgFilePath.isEmpty() ||
            getUserInput().backImgFilePath.isEmpty() ||
            getUserInput().bankName.isEmpty()
        ) {
            // field and errorMsgId keep their initial values here, so with showError the event
            // names no particular field for an empty input.
            isValid = false
        } else if (showError) {
            if (!Patterns.EMAIL_ADDRESS.matcher(getUserInput().emailWinner).matches()) {
                isValid = false
                errorMsgId =
                    R.string.input_error_email
                field = "email"
            } else if (!TextUtils.isDigitsOnly(getUserInput().phoneWinner)) {
                isValid = false
                errorMsgId =
                    R.string.input_error_phone
                field = "phone"
            } else if (!TextUtils.isDigitsOnly(getUserInput().accountId)) {
                isValid = false
                errorMsgId =
                    R.string.input_error_number
                field = "bank_number"
            } else if (!TextUtils.isDigitsOnly(getUserInput().identityCard)) {
                isValid = false
                errorMsgId =
                    R.string.input_error_number
                field = "idcard_number"
            }
        }
        eventChannel.setValue(EventProperties().apply {
            eventName = "ui/info_submit/validate_input"
            params.apply {
                put("is_valid", isValid)
                // Without showError the event carries only is_valid, which is what each
                // updateInput call sends.
                if (showError) {
                    put("from_context", field)
                    put("message", errorMsgId)
                }
            }
        })
        return isValid
    }
}

/*
 * Backs the profile lobby: it loads the user's profiles, verifies a profile PIN, fetches a profile
 * when one is selected and sends agreement acceptance. Each request goes through
 * applyIoMainSchedulers and is registered with addDisposable, and a private callback class handles
 * the result. The callbacks write the shared state, which is the LiveData fields and the
 * AppPreferences entries for current profile id, type, name, kid mode and profile token.
 * LoadProfiles also picks a current profile when the saved one is missing.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import androidx.lifecycle.MutableLiveData
import api.DorviVioApi
import api.UserProfileApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import com.google.gson.Gson
import app.prefs.AppPreferences
import retrofit2.HttpException
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.Accepted
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp
import dorvivio.phim.tv.shared.models.multi_profile.Pin
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.multi_profile.UserProfileResponse
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.user.BaseResp

class LobbyViewModel constructor(
    private val preferenceStorage: AppPreferences,
    private val profileService: UserProfileApi,
    val contentService: DorviVioApi,
) : DisposableViewModel() {
    var tracker: AnalyticsEventTracker? = null

    val profilesLiveData = MutableLiveData<ArrayList<UserProfile>>()
    /**
     * Starts from the stored kid flag and is updated through setChildMode.
     */
    val childModeLiveData = MutableLiveData(preferenceStorage.isKidUserUsing)
    val pinRequiredLiveData = MutableLiveData(false)

    val successEvent = SingleLiveEvent<Boolean>()
    val failureEvent = SingleLiveEvent<Boolean>()

    /**
     * Does nothing when no user is logged in; retry(2) allows up to three attempts before onError.
     */
    fun loadProfiles(onError: () -> Unit = EmptyCallback) {
        if (!preferenceStorage.isLoggedIn()) return
        addDisposable(
            profileService.getProfiles()
                .retry(2)
                .applyIoMainSchedulers()
                .subscribeWithResult(
                    ProfilesLoadCallback(
                        onError = onError,
                        model = this
                    )
                )
        )
    }

    fun verifyPin(
        profile: UserProfile?,
        pinCode: String,
        onSuccess: (UserProfile) -> Unit,
        onError: (errorCode: Int) -> Unit,
    ) {
        // A null profile or id returns before any request is made.
        val profileId = profile?.id ?: return
        addDisposable(
            profileService.checkProfileAccess(profileId, Pin(pinCode))
                .retry(2)
                .applyIoMainSchedulers()
                .subscribeWithResult(
                    PinVerifyCallback(
                        onError = onError,
                        model = this,
                        onSuccess = onSuccess,
                        profile = profile,
                    )
                )
        )
    }

    /**
     * There is no retry here, and a successful response with a null result calls neither callback.
     */
    fun selectProfile(
        profileId: String,
        onSuccess: () -> Unit,
        onError: (errorCode: Int) -> Unit,
    ) {
        addDisposable(
            profileService.getProfile(profileId)
                .applyIoMainSchedulers()
                .subscribeWithResult(
                    ProfileSelectCallback(
                        onError = onError,
                        onSuccess = onSuccess
                    )
                )
        )
    }

    fun selectCurrentProfile(id: String) {
        preferenceStorage.currentUserProfileId = id
        // The type follows the stored kid flag, so setChildMode has to run before this to store
        // the matching label.
        preferenceStorage.currentUserProfileType = if (preferenceStorage.isKidUserUsing) "Trẻ em" else "Người lớn"
    }

    fun setProfileName(name: String) {
        preferenceStorage.currentUserProfileName = name
    }

    fun setChildMode(isChildMode: Boolean) {
        preferenceStorage.isKidUserUsing = isChildMode
        // Publishes the value read back from preferences, not the argument.
        childModeLiveData.value = preferenceStorage.isKidUserUsing
    }
    fun setPinRequired(pinRequired: Boolean) {
        pinRequiredLiveData.value = pinRequired
    }

    fun hasPinSet(): Boolean {
        // True only when the current profile is the account's own id and a profile token is
        // stored; a null userId is compared as "".
        return (preferenceStorage.userId ?: "") == preferenceStorage.currentUserProfileId && preferenceStorage.profileToken.isNotEmpty()
    }

    /**
     * The outcome is ignored, whether the request succeeds or fails.
     */
    fun submitAccepted(policyVersion: Boolean) {
        addDisposable(
            profileService.acceptAgreement(Accepted(policyVersion))
                .applyIoMainSchedulers()
                .subscribeWithResult(IgnoreResultCallback)
        )
    }

    private class ProfilesLoadCallback(
        private val onError: () -> Unit,
        private val model: LobbyViewModel,
    ) : (Result<BaseResp<UserProfileResponse>>) -> Unit {
        override fun invoke(response: Result<BaseResp<UserProfileResponse>>) {
            if (response.status == Result.Status.SUCCESS) {
                response.data?.result?.let { userProfileResponse ->
                    val boxProfiles = userProfileResponse.profiles
                    // Fill up to five profile slots with empty profiles.
                    if (boxProfiles.size < 5) {
                        // Example: with three profiles, i runs 3..4 and two empty UserProfile
                        // entries are added, giving five; six or more are left as they are.
                        for (i in boxProfiles.count()..4 step 1) {
                            boxProfiles.add(UserProfile())
                        }
                    }
                    model.profilesLiveData.postValue(boxProfiles)

                    // lưu profile về app
                    var profile = findProfileById(model, boxProfiles, model.preferenceStorage.currentUserProfileId)
                    // Falls back in this order: the saved profile id, then the account's userId,
                    // then the first slot, which may be a padding entry.
                    if (profile == null || model.preferenceStorage.currentUserProfileId.isEmpty()) {
                        model.preferenceStorage.currentUserProfileId = ""
                        if (profile == null) {
                            profile = findProfileById(model, boxProfiles, (model.preferenceStorage.userId ?: ""))
                        }
                        if (profile == null) {
                            profile = boxProfiles[INITIAL_INDEX]
                        }

                        // Kid mode is set first because selectCurrentProfile derives the stored
                        // profile type from it.
                        model.setChildMode(profile.isKid)
                        model.selectCurrentProfile(profile.id)
                        model.setProfileName(profile.name)
                    }
                }
            } else {
                // Only a non-success status reports an error; a success with null data changes
                // nothing.
                onError()
            }
        }

        private fun findProfileById(model: LobbyViewModel, profiles: List<UserProfile>, id: String?): UserProfile? {
            if (id == null) return null

            return profiles.find { it.id == id }
        }

        companion object {
            private const val INITIAL_INDEX = 0
        }
    }

    private class ProfileSelectCallback(
        private val onError: (errorCode: Int) -> Unit,
        private val onSuccess: () -> Unit,
    ) : (Result<BaseResp<UserProfile>>) -> Unit {

        override fun invoke(response: Result<BaseResp<UserProfile>>) {
            if (response.status == Result.Status.SUCCESS) {
                response.data?.result?.let {
                    onSuccess()
                }
            } else {
                // Reads the code from an HTTP error body parsed as BaseErrorResp, and uses -1 when
                // any step yields null, such as a throwable that is not an HttpException.
                val code = ((response.throwable as? HttpException)?.response()?.errorBody()?.string()?.fromJson(BaseErrorResp::class.java))?.code ?: -1

                onError(code)
            }
        }
    }

    private class PinVerifyCallback(
        private val onError: (errorCode: Int) -> Unit,
        private val model: LobbyViewModel,
        private val onSuccess: (UserProfile) -> Unit,
        private val profile: UserProfile
    ) : (Result<BaseResp<dorvivio.phim.tv.shared.models.multi_profile.Result>>) -> Unit {

        override fun invoke(response: Result<BaseResp<dorvivio.phim.tv.shared.models.multi_profile.Result>>) {
            if (response.status == Result.Status.SUCCESS) {
                response.data?.result?.let { result ->
                    model.preferenceStorage.setUserInfoResponse(Gson().toJson(arrayOf(DetailsItem())))
                    model.preferenceStorage.profileToken = result.token
                    model.preferenceStorage.userType = 2

                    onSuccess(profile)
                }
            } else {
                val code = ((response.throwable as? HttpException)?.response()?.errorBody()?.string()?.fromJson(BaseErrorResp::class.java))?.code ?: -1

                onError(code)
            }
        }
    }

    /**
     * Sink for results whose outcome is not needed.
     */
    private object IgnoreResultCallback : (Result<*>) -> Unit {

        override fun invoke(it: Result<*>) {
            // The response is ignored.
        }
    }

    companion object {
        /**
         * Default onError for loadProfiles.
         */
        private object EmptyCallback : () -> Unit {

            override fun invoke() {
            }
        }
    }
}

/*
 * Holds the state of a profile info screen: the profile being edited, plus option lists and
 * avatars exposed as one-shot live events. loadAvatars fetches the avatar groups and always posts
 * a list to avatarsLive. loadOptions fetches one remote config entry by key, parses its JSON value
 * into option objects and hands them to a callback instead of a live event. Both requests are
 * registered with addDisposable. The age, gender and relation option events and selectedAvatar are
 * never written in this class.
 */
package dorvivio.phim.tv.ui.user.multi_profile.info

import api.UserProfileApi
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItems
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class UserProfileViewModel(
    private val contentService: DorviVioApi,
    val profileService: UserProfileApi,
    val preferenceStorage: AppPreferences
) : DisposableViewModel() {
    var selectedProfile: UserProfile? = null
    val ageOptions = SingleLiveEvent<ArrayList<OptionalObject>>()
    val genderOptions = SingleLiveEvent<ArrayList<OptionalObject>>()
    val relationOptions = SingleLiveEvent<ArrayList<OptionalObject>>()
    val selectedAvatar = SingleLiveEvent<AvatarItem>()
    val avatarsLive = SingleLiveEvent<List<AvatarItems>>()

    /**
     * Passes null as the size. A failure and a missing payload both post an empty list, so
     * observers cannot tell an error from having no avatars.
     */
    fun loadAvatars() {
        addDisposable(profileService.getAvatarsBySize(null).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                avatarsLive.value = result.data?.result?.items ?: emptyList()
            } else {
                avatarsLive.value = emptyList()
            }
        })
    }

    /**
     * onLoaded runs only when the request succeeds, and it may receive null; on an error the
     * callback is never called. The local names mention age, but every key is parsed the same way:
     * a value holding a JSON array of two objects gives a two-element ArrayList.
     */
    fun loadOptions(configKey: String, onLoaded: (ArrayList<OptionalObject>?) -> Unit) {
        addDisposable(contentService.getRemoteConfigs(
                    key = configKey
                ).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                val ageOptionsConfig = result.data?.configs?.value
                val ageOptions = ageOptionsConfig?.fromJson<Array<OptionalObject>>()
                // null when the config value is missing or unparsable
                val options = ageOptions?.toCollection(ArrayList())
                onLoaded(options)
            }
        })
    }
}

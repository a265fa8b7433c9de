/*
 * Holds the state of the restriction screen and runs its network calls. fetchRestrictedProfile and
 * loadContentDetails subscribe to content service requests through applyIoMainSchedulers and
 * register each subscription with addDisposable. Results and events are published on single-shot
 * live events for observers. profilesData is read here only to map a profile id to its list index.
 */
package dorvivio.phim.tv.ui.restriction

import api.DorviVioApi
import api.UserProfileApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.prefs.AppPreferences
import app.restriction.ui.RestrictionQueryable
import dorvivio.phim.tv.shared.models.RestrictedContentsDetailResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.RestrictedContentProfile
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.user.BaseResp
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class TitleRestrictionDetailViewModel(
    preferenceStorage: AppPreferences,
    profileService: UserProfileApi,
    contentService: DorviVioApi
) : DisposableViewModel(), RestrictionQueryable {
    val contentService: DorviVioApi
    val contentDetailData: SingleLiveEvent<RestrictedContentsDetailResponse> =
        SingleLiveEvent<RestrictedContentsDetailResponse>()
    /**
     * Per-page cache of loaded details; loadContentDetails writes to it with set, so the list must
     * already hold an entry at each position it is given.
     */
    val contentDetailsList: MutableList<RestrictedContentsDetailResponse> = ArrayList<RestrictedContentsDetailResponse>()
    val errorSignal: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val eventData: SingleLiveEvent<EventProperties> = SingleLiveEvent<EventProperties>()
    var failureData: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
    val preferenceStorage: AppPreferences
    val profileData: SingleLiveEvent<RestrictedContentProfile> = SingleLiveEvent<RestrictedContentProfile>()
    val profileService: UserProfileApi
    val profilesData: SingleLiveEvent<MutableList<UserProfile>> = SingleLiveEvent<MutableList<UserProfile>>()
    var profileId: String = ""
    /**
     * Both ids start empty; fetchRestrictedProfile updates contentId even when the user is logged
     * out.
     */
    var contentId: String = ""
    var selectedPositionData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()

    init {
        this.preferenceStorage = preferenceStorage
        this.profileService = profileService
        this.contentService = contentService
    }

    /**
     * Linear search by id that returns 0 both when profilesData has no value and when the id is
     * missing, so 0 does not prove a match. For example, profiles [a, b, c] with id c give 2, and
     * id x gives 0.
     */
    fun findProfilePosition(profileId: String): Int {
        for ((i, profile) in (this.profilesData.getValue() ?: return 0).withIndex()) {
            if (profile.id == profileId) {
                return i
            }
        }
        return 0
    }

    fun fetchRestrictedProfile(contentId: String) {
        this.contentId = contentId
        if (!this.preferenceStorage.isLoggedIn()) {
            return
        }
        // Up to three attempts. A success with a non-null body and result is posted on
        // profileData, a success missing either posts nothing, and any other status sets
        // failureData.
        this.addDisposable(
            this.contentService.fetchRestrictedProfiles(contentId).retry(2L).applyIoMainSchedulers().subscribeWithResult(
                { profiles ->
                    if (profiles.status === Result.Status.SUCCESS) {
                        val it: BaseResp<RestrictedContentProfile>? =
                            profiles.data
                        if (it != null) {
                            val contentProfile: RestrictedContentProfile? = it.result
                            if (contentProfile != null) {
                                profileData.setValue(contentProfile)
                            }
                        }
                    } else {
                        failureData.setValue(true)
                    }
                }
            )
        )
    }

    override fun loadContentDetails(profileId: String, position: Int) {
        // Only page positions 0 to 3 are loaded; larger positions return without any event or
        // request.
        if (position > 3) {
            return
        }
        // The loading event carries the profile's list index, which can differ from the page
        // position that keys the cache.
        val index: Int = this.findProfilePosition(profileId)
        val prop: EventProperties = EventProperties()
        prop.eventName = "SHOW_LOADING_RECYCLER_VIEW"
        prop.params.put("position", index)
        this.eventData.setValue(prop)
        this.addDisposable(
            this.contentService.fetchRestrictedContentsDetail(profileId).applyIoMainSchedulers().subscribeWithResult(
                { result ->
                    val it: BaseResp<RestrictedContentsDetailResponse>? =
                        if (result.status === Result.Status.SUCCESS) {
                            result.data
                        } else {
                            null
                        }

                    // The index is looked up again because the profile list may have changed while
                    // the request ran; the hide event is sent for every outcome.
                    val index: Int = this.findProfilePosition(profileId)
                    val prop: EventProperties = EventProperties()
                    prop.eventName = "HIDE_SHOW_LOADING_RECYCLER_VIEW"
                    prop.params.put("position", index)
                    this.eventData.setValue(prop)

                    if (result.status === Result.Status.SUCCESS) {
                        // A successful call whose body is null or whose isSuccess is false shows a
                        // toast instead of updating the page.
                        if (it != null && it.isSuccess) {

                            // A present result is tagged with the requested profileId, and a null
                            // result becomes an empty response carrying that id, so the page is
                            // still replaced.
                            val response = it.result.also { newVar ->
                                if (newVar != null) {
                                    newVar.profileId = profileId
                                }
                            } ?: RestrictedContentsDetailResponse(ArrayList(), profileId, false)

                            val items = response.items
                            if (items != null) {
                                val iterator = items.iterator()
                                while (iterator.hasNext()) {
                                    val detail = iterator.next()
                                    detail.status = true
                                }
                            }

                            // For example, loadContentDetails("c", 2) stores the response at slot
                            // 2 and then posts it on contentDetailData.
                            this.contentDetailsList.set(position, response)
                            this.contentDetailData.setValue(response)

                        } else {
                            showToast()
                        }
                    } else if (result.status === Result.Status.ERROR) {
                        showToast()
                    }
                }
            )
        )
    }

    /** A failed profile load is reported on failureData. */
    fun handleError() {
        failureData.setValue(true)
    }

    override fun showToast(message: Any) {
        // The toast is requested as a ui/show_toast event on eventData, with the message stored
        // under the message key.
        val prop: EventProperties = EventProperties()
        prop.eventName = "ui/show_toast"
        prop.params.put("message", message)
        this.eventData.setValue(prop)
    }
}

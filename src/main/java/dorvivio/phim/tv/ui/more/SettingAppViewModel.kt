/*
 * Gives the settings screen a result stream whose values are delivered once, and passes on the
 * tracker from the settings service for analytics.
 */
package dorvivio.phim.tv.ui.more

import app.common2.DisposableViewModel
import app.support.AppSettings
import app.tracking.OptionAdapter
import api.UserAccountApi
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.user.BaseResp

class SettingAppViewModel(val settingsService: AppSettings, val authenticationService: UserAccountApi) : DisposableViewModel() {

    val resultLiveData = SingleLiveEvent<BaseResp<Any>>()

    fun getUserInfo(): OptionAdapter {
        return settingsService.getTracker()
    }
}

/*
 * Holds the smart-TV login state: two one-shot BaseResp events the result handler posts to, and a
 * UserAccountApi client built with default headers.
 */
package app.logintv

import api.ApiClient2
import api.UserAccountApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.user.BaseResp

class LoginSmartTvViewModel : DisposableViewModel() {
    val successResponse = SingleLiveEvent<BaseResp<*>>()
    val errorResponse = SingleLiveEvent<BaseResp<*>>()

    var repository = ApiClient2.createWithDefaultHeaders(UserAccountApi::class.java)
}

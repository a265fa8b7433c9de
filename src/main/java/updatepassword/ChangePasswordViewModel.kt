/*
 * Holds the account API and the two single-shot events the change-password flow fills: the server
 * reply on success, and an error message, which may be null, on failure.
 */
package updatepassword

import api.ApiClient2
import api.UserAccountApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.user.BaseResp

class ChangePasswordViewModel : DisposableViewModel() {

    val authApi: UserAccountApi =
        ApiClient2.createWithDefaultHeaders(UserAccountApi::class.java)
    val changePasswordResult = SingleLiveEvent<BaseResp<*>>()
    val errorMessage = SingleLiveEvent<String?>()
}

/*
 * Declares two Retrofit device-management calls. One posts a UserDeviceRequest to the profile
 * device disable path, and the other lists devices. Both resolve under the base URL that
 * ApiClient2 assigns to this interface.
 */
package api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import dorvivio.phim.tv.shared.models.device_management.UserDeviceRequest
import dorvivio.phim.tv.shared.models.device_management.UserDeviceResp

interface DeviceApi {
    /**
     * The response type is ResponseBody, so no typed model is parsed.
     */
    @POST("backend/user/profile/device/disable")
    fun logoutDevices(@Body request: UserDeviceRequest): Observable<ResponseBody>

    @GET("backend/cm/activity/device/list")
    fun getDeviceList(): Observable<UserDeviceResp>
}

package api

import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ConfirmOtpRequest
import dorvivio.phim.tv.shared.models.user.DeleteAccountRequest
import dorvivio.phim.tv.shared.models.user.LoginOidcRequest
import dorvivio.phim.tv.shared.models.user.LoginRequest
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.LoginTvRequest
import dorvivio.phim.tv.shared.models.user.OtpRequest
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.RequestOtpUpdatePasswordData
import dorvivio.phim.tv.shared.models.user.RestoreAccountRequest
import dorvivio.phim.tv.shared.models.user.UpdatePhoneRequest
import dorvivio.phim.tv.shared.models.user.ValidOtpRequest
import retrofit2.http.Path
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST

interface UserAccountApi {
    @POST("backend/user/v2/login")
    fun login(@Body request: LoginRequest): io.reactivex.Observable<BaseResp<LoginResponse>>

    @POST("backend/user/v2/register")
    fun register(@Body request: OtpRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @POST("backend/user/v2/otp/validate")
    fun validateOtp(@Body request: ValidOtpRequest): io.reactivex.Observable<BaseResp<Any?>>

    @POST("backend/user/v2/otp/confirm")
    fun confirmOtp(@Body data: ValidOtpRequest): io.reactivex.Observable<BaseResp<Any?>>

    /**
     * Same path as confirmOtp, but it sends a ConfirmOtpRequest and parses the result as a
     * LoginResponse.
     */
    @POST("backend/user/v2/otp/confirm")
    fun confirmOtpLogin(@Body data: ConfirmOtpRequest): io.reactivex.Observable<BaseResp<LoginResponse>>

    @POST("backend/user/v2/password/forgot")
    fun requestForgotPasswordOtp(@Body request: OtpRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @POST("backend/user/v2/me/password")
    fun requestPasswordUpdateOtp(@Body request: RequestOtpUpdatePasswordData): io.reactivex.Observable<BaseResp<OtpResponse>>

    @POST("backend/user/v2/me/phones")
    fun updatePhone(@Body request: UpdatePhoneRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @POST("backend/user/v2/me/restore")
    fun restoreAccount(@Body request: RestoreAccountRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @HTTP(hasBody = true, method = "DELETE", path = "backend/user/v2/me")
    fun deleteAccount(@Body body: DeleteAccountRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @GET("backend/user/v2/me/delete")
    fun checkAccountDeletion(): io.reactivex.Observable<BaseResp<Any?>>

    @POST("backend/user/v2/device/share")
    fun loginSmartTv(@Body body: LoginTvRequest): io.reactivex.Observable<BaseResp<Any>>

    @POST("backend/user/v2/auth/login/oidc/{provider}")
    fun loginOidc(@Path("provider") provider: String, @Body request: LoginOidcRequest): io.reactivex.Observable<BaseResp<LoginResponse>>
}

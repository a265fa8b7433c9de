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
import vo.s_2

/**
 * Paths are relative and resolve under the base URL. None contains an ErrorCodeInterceptor
 * exemption substring, so error codes from these calls always raise global events.
 */
interface UserAccountApi {
    @vo.o_2("backend/user/v2/login")
    fun login(@vo.a_2 request: LoginRequest): io.reactivex.Observable<BaseResp<LoginResponse>>

    @vo.o_2("backend/user/v2/register")
    fun register(@vo.a_2 request: OtpRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @vo.o_2("backend/user/v2/otp/validate")
    fun validateOtp(@vo.a_2 request: ValidOtpRequest): io.reactivex.Observable<BaseResp<Any?>>

    /**
     * confirmOtp and confirmOtpLogin post to the same path and differ only in request and response
     * types.
     */
    @vo.o_2("backend/user/v2/otp/confirm")
    fun confirmOtp(@vo.a_2 data: ValidOtpRequest): io.reactivex.Observable<BaseResp<Any?>>

    @vo.o_2("backend/user/v2/otp/confirm")
    fun confirmOtpLogin(@vo.a_2 data: ConfirmOtpRequest): io.reactivex.Observable<BaseResp<LoginResponse>>

    @vo.o_2("backend/user/v2/password/forgot")
    fun requestForgotPasswordOtp(@vo.a_2 request: OtpRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @vo.o_2("backend/user/v2/me/password")
    fun requestPasswordUpdateOtp(@vo.a_2 request: RequestOtpUpdatePasswordData): io.reactivex.Observable<BaseResp<OtpResponse>>

    @vo.o_2("backend/user/v2/me/phones")
    fun updatePhone(@vo.a_2 request: UpdatePhoneRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @vo.o_2("backend/user/v2/me/restore")
    fun restoreAccount(@vo.a_2 request: RestoreAccountRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    /**
     * DELETE normally carries no body, so hasBody = true is what allows the request body here.
     */
    @vo.h_2(hasBody = true, method = "DELETE", path = "backend/user/v2/me")
    fun deleteAccount(@vo.a_2 body: DeleteAccountRequest): io.reactivex.Observable<BaseResp<OtpResponse>>

    @vo.f_2("backend/user/v2/me/delete")
    fun checkAccountDeletion(): io.reactivex.Observable<BaseResp<Any?>>

    @vo.o_2("backend/user/v2/device/share")
    fun shareDevice(@vo.a_2 body: LoginTvRequest): io.reactivex.Observable<BaseResp<Any>>

    /**
     * provider fills the {provider} segment of the path.
     */
    @vo.o_2("backend/user/v2/auth/login/oidc/{provider}")
    fun loginOidc(@s_2("provider") provider: String, @vo.a_2 request: LoginOidcRequest): io.reactivex.Observable<BaseResp<LoginResponse>>
}

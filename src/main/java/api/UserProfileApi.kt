/*
 * Declares the multi-profile, PIN, avatar, password and agreement calls. Every path is relative
 * and is appended to the base URL that ApiClient2 gives this interface, which already ends in
 * backend/user-profile/. Most responses come wrapped in BaseResp, but validatePin, updatePin and
 * validatePassword return the raw body as a String.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.multi_profile.Accepted
import dorvivio.phim.tv.shared.models.multi_profile.AvatarResp
import dorvivio.phim.tv.shared.models.multi_profile.CreateProfileRep
import dorvivio.phim.tv.shared.models.multi_profile.CreateProfileReq
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileRequestForgotPinRes
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileResetPinPinReq
import dorvivio.phim.tv.shared.models.multi_profile.ObjPin
import dorvivio.phim.tv.shared.models.multi_profile.Password
import dorvivio.phim.tv.shared.models.multi_profile.Pin
import dorvivio.phim.tv.shared.models.multi_profile.Result
import dorvivio.phim.tv.shared.models.multi_profile.UpdateProfileReq
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.multi_profile.UserProfileResponse
import dorvivio.phim.tv.shared.models.user.BaseResp

interface UserProfileApi {
    @POST("profiles")
    fun createProfile(@Body createProfileReq: CreateProfileReq?): Observable<BaseResp<CreateProfileRep>>

    @GET("profiles")
    fun getProfiles(): Observable<BaseResp<UserProfileResponse>>

    @POST("profiles/{profileId}/pin/forgot")
    fun requestForgotPin(@Path("profileId") profileId: String): Observable<BaseResp<MultiProfileRequestForgotPinRes>>

    /**
     * Returns the body as a plain String. checkProfileAccess posts the same Pin type to a
     * different path and gets a BaseResp of Result instead.
     */
    @POST("profiles/{profileId}/pin/validate")
    fun validatePin(
        @Path("profileId") profileId: String,
        @Body pin: Pin
    ): Observable<String>

    /**
     * size is nullable, and Retrofit drops a null query parameter, so only page is sent in that
     * case. getAvatarsBySize uses the same avatars path but sends no page.
     */
    @GET("avatars")
    fun getAvatars(@Query("page") page: Int, @Query("size") size: Int?): Observable<BaseResp<AvatarResp>>

    @POST("profiles/{profileId}/pin")
    fun updatePin(@Path("profileId") id: String?, @Body pin: ObjPin): Observable<String>

    @POST("profiles/{profileId}/access")
    fun checkProfileAccess(@Path("profileId") id: String, @Body pin: Pin): Observable<BaseResp<Result>>

    @DELETE("profiles/{profileId}")
    fun deleteProfile(@Path("profileId") id: String): Observable<BaseResp<Any>>

    @POST("password/validate")
    fun validatePassword(@Body pass: Password): Observable<String>

    @GET("avatars")
    fun getAvatarsBySize(@Query("size") size: Int?): Observable<BaseResp<AvatarResp>>

    /**
     * Shares the agreement path with acceptAgreement, which PUTs an Accepted body.
     */
    @GET("agreement")
    fun getAgreement(): Observable< BaseResp<Any>>


    @GET("profiles/{profileId}")
    fun getProfile(@Path("profileId") profileId: String, ): Observable<BaseResp<UserProfile>>


    /**
     * A partial update via PATCH. Like deleteProfile, it yields a BaseResp with an untyped
     * payload.
     */
    @PATCH("profiles/{profileId}")
    fun updateProfile(
        @Path("profileId") profileId: String,
        @Body updateProfileReq: UpdateProfileReq
    ): Observable<BaseResp<Any>>


    /**
     * Sends the reset request body to pin/reset. requestForgotPin posts to pin/forgot with no
     * body.
     */
    @POST("profiles/{profileId}/pin/reset")
    fun resetPin(
        @Path("profileId") profileId: String,
        @Body requestResetPinPin: MultiProfileResetPinPinReq
    ): Observable<BaseResp<Any>>

    @PUT("agreement")
    fun acceptAgreement(@Body accepted: Accepted): Observable<BaseResp<Any>>


}

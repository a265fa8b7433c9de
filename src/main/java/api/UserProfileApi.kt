package api

import ni.k_2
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

/**
 * Paths have no leading slash, so they resolve under the base URL's backend/user-profile/ prefix.
 * The trailing slash on that base is required for this.
 */
interface UserProfileApi {
    @POST("profiles")
    fun createProfile(@Body createProfileReq: CreateProfileReq?): k_2<BaseResp<CreateProfileRep>>

    @GET("profiles")
    fun getProfiles(): k_2<BaseResp<UserProfileResponse>>

    @POST("profiles/{profileId}/pin/forgot")
    fun requestForgotPin(@Path("profileId") profileId: String): k_2<BaseResp<MultiProfileRequestForgotPinRes>>

    /**
     * The response is a raw String, not a BaseResp.
     */
    @POST("profiles/{profileId}/pin/validate")
    fun validatePin(
        @Path("profileId") profileId: String,
        @Body pin: Pin
    ): k_2<String>

    /**
     * When size is null, Retrofit leaves it out of the query.
     */
    @GET("avatars")
    fun getAvatars(@Query("page") page: Int, @Query("size") size: Int?): k_2<BaseResp<AvatarResp>>

    @POST("profiles/{profileId}/pin")
    fun updatePin(@Path("profileId") id: String?, @Body pin: ObjPin): k_2<String>

    @POST("profiles/{profileId}/access")
    fun checkProfileAccess(@Path("profileId") id: String, @Body pin: Pin): k_2<BaseResp<Result>>

    @DELETE("profiles/{profileId}")
    fun deleteProfile(@Path("profileId") id: String): k_2<BaseResp<Any>>

    @POST("password/validate")
    fun validatePassword(@Body pass: Password): k_2<String>

    /**
     * Same endpoint as getAvatars, without the page parameter.
     */
    @GET("avatars")
    fun getAvatarsBySize(@Query("size") size: Int?): k_2<BaseResp<AvatarResp>>

    @GET("agreement")
    fun getAgreement(): k_2< BaseResp<Any>>


    @GET("profiles/{profileId}")
    fun getProfile(@Path("profileId") profileId: String, ): k_2<BaseResp<UserProfile>>


    @PATCH("profiles/{profileId}")
    fun updateProfile(
        @Path("profileId") profileId: String,
        @Body updateProfileReq: UpdateProfileReq
    ): k_2<BaseResp<Any>>


    @POST("profiles/{profileId}/pin/reset")
    fun resetPin(
        @Path("profileId") profileId: String,
        @Body requestResetPinPin: MultiProfileResetPinPinReq
    ): k_2<BaseResp<Any>>

    /**
     * Uses PUT, while getAgreement reads the same path with GET.
     */
    @PUT("agreement")
    fun acceptAgreement(@Body accepted: Accepted): k_2<BaseResp<Any>>


}

/*
 * Declares referral code validation, application and lookup, each returning a BaseResp wrapper.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ReferralInfo
import dorvivio.phim.tv.shared.models.user.ReferralRequest
import dorvivio.phim.tv.shared.models.user.ValidReferral

interface ReferralApi {
    /**
     * Every path in this interface starts with a slash, so Retrofit resolves it from the host root
     * and drops any path the base URL carries, including one from an API_BASE_URL override.
     */
    @GET("/v1/referral/valid")
    fun validateReferral(@Query("referral_code") ref: String): Observable<BaseResp<ValidReferral>>

    @POST("/v1/referral/apply")
    fun applyReferral(@Body referralCode: ReferralRequest): Observable<BaseResp<Any>>

    @GET("/v1/referral/info")
    fun getReferralCode(): Observable<BaseResp<ReferralInfo>>
}

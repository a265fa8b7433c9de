package dorvivio.phim.tv.shared.models.live

import com.google.gson.annotations.SerializedName

/**
 * Answer of the K+ access check. result.code 0 means the account may watch; expiredAt is when
 * that right ends.
 */
data class KplusValidateResp(
    @SerializedName("result")
    val result: Result? = null
) {
    data class Result(
        @SerializedName("code")
        val code: Int? = null,

        @SerializedName("expired_at")
        val expiredAt: Long? = null
    )
}

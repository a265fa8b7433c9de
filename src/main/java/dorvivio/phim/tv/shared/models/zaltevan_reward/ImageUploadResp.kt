/*
 * Reply to an image upload, with the JSON key data read into uploadKey and error into errorMsg.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

import com.google.gson.annotations.SerializedName

data class ImageUploadResp(
    @SerializedName("data")
    val uploadKey: String = "",
    @SerializedName("error")
    val errorMsg: String = ""
)

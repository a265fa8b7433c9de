/*
 * Gson model of a device-login response; each field reads the JSON key named in its SerializedName
 * and stays null when that key is absent.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginViaDevice {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("string_code")
    @Expose
    var string_code: String? = null

    @SerializedName("qr_code")
    @Expose
    var qr_code: String? = null
}

/*
 * Builds the per-device body entry for a request: three strings that serialize under the keys
 * device_id, platform and model.
 */
package dorvivio.phim.tv.shared.models.device_management

import com.google.gson.annotations.SerializedName

class DeviceRequest(deviceId: String, platform: String, model: String) {
    @SerializedName("device_id")
    private var deviceId: String
    @SerializedName("platform")
    private var platform: String
    @SerializedName("model")
    private var model: String

    /**
     * The fields are private and have no getters, so the values can be read back only through
     * serialization, equals, hashCode and toString.
     */
    init {
        this.deviceId = deviceId
        this.platform = platform
        this.model = model
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceRequest) return false

        if (deviceId != other.deviceId) return false
        if (platform != other.platform) return false
        if (model != other.model) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + model.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceRequest(deviceId=$deviceId, platform=$platform, model=$model)"
    }
}

/*
 * Holds the device-list reply: one current_device and an other_devices list, both filled by Gson.
 * Equality and hashing go down into each Device.
 */
package dorvivio.phim.tv.shared.models.device_management

import com.google.gson.annotations.SerializedName

class UserDeviceResp {
    @SerializedName("current_device")
    lateinit var currentDevice: Device
        private set

    @SerializedName("other_devices")
    lateinit var otherDevices: List<Device>
        private set

    override fun toString(): String {
        return "UserDeviceResp(currentDevice=$currentDevice, otherDevices=$otherDevices)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDeviceResp) return false

        if (currentDevice != other.currentDevice) return false
        // Because Device.equals includes the selection flag, ticking a row in otherDevices makes
        // this response unequal to an otherwise identical one.
        if (otherDevices != other.otherDevices) return false

        return true
    }

    override fun hashCode(): Int {
        var result = currentDevice.hashCode()
        result = 31 * result + otherDevices.hashCode()
        return result
    }
}

/*
 * Wraps a list of DeviceRequest so that it serializes as a single devices array.
 */
package dorvivio.phim.tv.shared.models.device_management

import com.google.gson.annotations.SerializedName

class UserDeviceRequest(@SerializedName("devices") private val devices: List<DeviceRequest>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDeviceRequest) return false

        // List equality checks size and then each pair of elements in order with
        // DeviceRequest.equals, so the same devices in a different order are unequal.
        if (devices != other.devices) return false

        return true
    }

    override fun hashCode(): Int {
        return devices.hashCode()
    }

    override fun toString(): String {
        return "UserDeviceRequest(devices=$devices)"
    }
}

/*
 * Describes one device entry, mapped to JSON keys through Gson's @SerializedName. UserDeviceResp
 * nests these as the current device and the other devices. Outside code can write only
 * isActiveDevice and the selection flag. equals, hashCode and toString read every lateinit
 * property, so they throw UninitializedPropertyAccessException if any of those was never filled.
 */
package dorvivio.phim.tv.shared.models.device_management

import com.google.gson.annotations.SerializedName

class Device {
    @SerializedName("device_id")
    lateinit var deviceId: String
        private set

    @SerializedName("device_name")
    lateinit var deviceName: String
        private set

    @SerializedName("device_type")
    lateinit var deviceType: String
        private set

    @SerializedName("time_active")
    var timeActive: Long = 0
        private set

    @SerializedName("platform")
    lateinit var platform: String
        private set

    @SerializedName("model")
    lateinit var model: String
        private set

    @SerializedName("location")
    var location: String? = null
        private set

    @SerializedName("is_active")
    var isActive: Int = 0
        private set

    lateinit var profile: ProfileLogin
        private set

    var isActiveDevice: Boolean = false

    /**
     * This public field backs isSelected, so writes through either name change the same state, and
     * that state feeds equals, hashCode and toString.
     */
    var _isSelected : Boolean = false

    /** The row's check state in the device list (the logout selection). */
    var isSelected: Boolean
        get() = _isSelected
        set(value) {
            _isSelected = value
        }

    /**
     * Compares all eleven properties, including the two local flags, so the same device with a
     * different selection state is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Device) return false

        if (deviceId != other.deviceId) return false
        if (deviceName != other.deviceName) return false
        if (deviceType != other.deviceType) return false
        if (timeActive != other.timeActive) return false
        if (platform != other.platform) return false
        if (model != other.model) return false
        if (location != other.location) return false
        if (isActive != other.isActive) return false
        if (profile != other.profile) return false
        if (isActiveDevice != other.isActiveDevice) return false
        if (_isSelected != other._isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + timeActive.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + isActive
        result = 31 * result + profile.hashCode()
        // Booleans contribute 1 or 0
        result = 31 * result + (if (isActiveDevice) 1 else 0)
        // Selection is added last with no multiplier, so two Devices that differ only in selection
        // have hashes exactly 1 apart; changing it while the Device is in a hash set or is a map
        // key leaves the Device under a stale hash.
        result = 31 * result + (if (_isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Device(deviceId=$deviceId, deviceName=$deviceName, deviceType=$deviceType, timeActive=$timeActive, platform=$platform, model=$model, location=$location, isActive=$isActive, profile=$profile, isActiveDevice=$isActiveDevice, _isSelected=$_isSelected)"
    }
}

/*
 * Holds the name of a device that has a play session on the account; Gson fills it from JSON, and
 * as a Parcelable it is written as one nullable string.
 */
package dorvivio.phim.tv.shared.models.concurrent_screen

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A device that holds a play session of the account.
 */
data class ConcurrentSession(
    @SerializedName("device_name")
    val deviceName: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConcurrentSession> {
        override fun createFromParcel(parcel: Parcel): ConcurrentSession {
            // Reads back the one string that writeToParcel wrote; any field added later must be
            // written and read in the same order.
            return ConcurrentSession(parcel.readString())
        }

        override fun newArray(size: Int): Array<ConcurrentSession?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one avatar by id, name and url, and implements Parcelable by hand so it can be passed
 * through Android parcels.
 */
package dorvivio.phim.tv.shared.models.multi_profile

import android.os.Parcel
import android.os.Parcelable

data class AvatarItem(
    val id: Int,
    val name: String,
    val url: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(url)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvatarItem> {
        /**
         * Reads the fields in the order writeToParcel wrote them; the !! holds because name and
         * url are non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): AvatarItem {
            return AvatarItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AvatarItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds an avatar's order and its ribbon's id, name and order, and implements Parcelable by hand
 * so the values can travel in an Android parcel.
 */
package dorvivio.phim.tv.shared.models.multi_profile

import android.os.Parcel
import android.os.Parcelable

data class AvatarMoreInfoDTO(
    val avatarOrder: Int,
    val ribbonId: Int,
    val ribbonName: String,
    val ribbonOrder: Int
) : Parcelable {
    /**
     * Writes three ints and one string; createFromParcel must read them back in exactly this
     * order: int, int, string, int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(avatarOrder)
        parcel.writeInt(ribbonId)
        parcel.writeString(ribbonName)
        parcel.writeInt(ribbonOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvatarMoreInfoDTO> {
        /**
         * Any mismatch with the write order would swap or misread fields; the !! relies on
         * ribbonName never being written as null.
         */
        override fun createFromParcel(parcel: Parcel): AvatarMoreInfoDTO {
            return AvatarMoreInfoDTO(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AvatarMoreInfoDTO?> {
            return arrayOfNulls(size)
        }
    }
}

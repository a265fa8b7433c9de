/*
 * Describes one user profile and makes it Parcelable by hand. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order, with booleans as 1/0 ints and the
 * nullable gender as a flag followed by its value; changing one side alone misaligns every later
 * field. profileType derives a type constant from id and isKid, and equals and hashCode cover all
 * eleven fields.
 */
package dorvivio.phim.tv.shared.models.multi_profile

import android.os.Parcel
import android.os.Parcelable

data class UserProfile(
    val id: String = "",

    var name: String = "",

    val isKid: Boolean = false,

    private val ageRange: String? = "18-24",

    val gender: Int? = null,

    val hasPinCode: Boolean = false,

    val avatarId: Int = 0,

    val avatarUrl: String = "",

    val isEnabled: Boolean = true,

    val isSelected: Boolean = false,

    val caption: String = ""
) : Parcelable {

    /**
     * An empty id wins over isKid, so a default-constructed UserProfile() gives WAITING_ADD; id
     * "p1" with isKid true gives KID.
     */
    val profileType: String
        get() = when {
            this.id == "" -> UserProfileType.WAITING_ADD
            this.isKid -> UserProfileType.KID
            else -> UserProfileType.NON_KID
        }

    /**
     * Checks every constructor field, including the private ageRange; profileType is derived from
     * them, so it is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserProfile) return false

        when {
            this.id != other.id -> return false
            this.name != other.name -> return false
            this.isKid != other.isKid -> return false
            this.ageRange != other.ageRange -> return false
            this.gender != other.gender -> return false
            this.hasPinCode != other.hasPinCode -> return false
            this.avatarId != other.avatarId -> return false
            this.avatarUrl != other.avatarUrl -> return false
            this.isEnabled != other.isEnabled -> return false
            this.isSelected != other.isSelected -> return false
            this.caption != other.caption -> return false
        }

        return true
    }

    /**
     * Folds the same fields in the same order as equals, so equal profiles hash equally; a null
     * ageRange or gender adds 0.
     */
    override fun hashCode(): Int {
        var result: Int = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (if (isKid) 1 else 0)
        result = 31 * result + (ageRange?.hashCode() ?: 0)
        result = 31 * result + (gender ?: 0)
        result = 31 * result + (if (hasPinCode) 1 else 0)
        result = 31 * result + avatarId
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + caption.hashCode()
        return result
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the !! on id, name, avatarUrl
     * and caption throws if a null string comes back, while ageRange may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        // gender is stored as a presence flag followed by the value
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeInt(if (isKid) 1 else 0)
            writeString(ageRange)
            // presence flag, then the value when present
            gender?.apply {
                writeInt(1)
                writeInt(gender)
            } ?: writeInt(0)
            writeInt(if (hasPinCode) 1 else 0)
            writeInt(avatarId)
            writeString(avatarUrl)
            writeInt(if (isEnabled) 1 else 0)
            writeInt(if (isSelected) 1 else 0)
            writeString(caption)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator that Android uses to rebuild single profiles and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(parcel: Parcel): UserProfile {
            return UserProfile(parcel)
        }

        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }
}

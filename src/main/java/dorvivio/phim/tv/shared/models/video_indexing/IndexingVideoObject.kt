/*
 * Implements Parcelable by hand: writeToParcel writes the seven fields in constructor order, and
 * CREATOR reads them back in that same order, so the two sequences must change together. The
 * string fields use writeString and readString, while props goes through writeValue and readValue
 * with this class's class loader and is then cast to Props?.
 */
package dorvivio.phim.tv.shared.models.video_indexing

import android.os.Parcel
import android.os.Parcelable

data class IndexingVideoObject(
    val id: String? = "",
    val name: String? = "",
    val props: Props? = null,
    val thumbnailUrl: String? = "",
    val detailsUrl: String? = "",
    val shortDescription: String? = "",
    val type: String? = "",
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reordering or adding a write here without a matching read in createFromParcel would shift
     * every later field when the parcel is read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeValue(props)
        out.writeString(thumbnailUrl)
        out.writeString(detailsUrl)
        out.writeString(shortDescription)
        out.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<IndexingVideoObject> {
        override fun createFromParcel(parcel: Parcel): IndexingVideoObject {
            return IndexingVideoObject(
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(IndexingVideoObject::class.java.classLoader) as Props?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IndexingVideoObject?> {
            return arrayOfNulls(size)
        }
    }
}

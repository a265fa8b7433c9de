/*
 * Parcelable filter with id, name and value; @Parcelize generates the parceling code from the
 * primary constructor.
 */
package dorvivio.phim.tv.shared.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Filter(
    val id: String?,
    val name: String?,
    private val value: String?,
) : Parcelable {
    /**
     * No-argument form: sets id and name to empty strings and value to null.
     */
    constructor() : this("", "", null)
}

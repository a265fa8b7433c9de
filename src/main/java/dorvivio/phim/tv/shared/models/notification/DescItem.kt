/*
 * Holds one icon-and-title row of a popup's desc_list; absent keys stay null.
 */
package dorvivio.phim.tv.shared.models.notification

import com.google.gson.annotations.SerializedName

data class DescItem (
        @SerializedName("icon")
        var icon: String? = null,

        @SerializedName("title")
        var title: String? = null
)

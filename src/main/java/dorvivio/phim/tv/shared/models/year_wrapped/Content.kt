/*
 * One item, with an optional poster string from the "poster" key.
 */
package dorvivio.phim.tv.shared.models.year_wrapped

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Content(
    @SerializedName("poster") val poster: String? = null
) : Serializable

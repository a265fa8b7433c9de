package dorvivio.phim.tv.shared.models.like

import com.google.gson.annotations.SerializedName

/**
 * The user's reaction to a content and the content's reaction count. status 2 is liked.
 */
data class ReactContent(
    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("count")
    val count: Long = 0L
)

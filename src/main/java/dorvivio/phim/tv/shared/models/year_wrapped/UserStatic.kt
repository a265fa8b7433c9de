/*
 * Gson model for a user's yearly statistics, and Serializable together with its Content items.
 * Dates stay as raw strings, and durations and counts as nullable Ints.
 */
package dorvivio.phim.tv.shared.models.year_wrapped

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property defaults to null, so absent JSON keys stay null. firstContents holds a single
 * Content from "first_content".
 */
data class UserStatic(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("register_date") val registerDate: String? = null,
    @SerializedName("purchase_date") val purchaseDate: String? = null,
    @SerializedName("hot_contents") val hotContents: List<Content>? = null,
    @SerializedName("first_content") val firstContents: Content? = null,
    @SerializedName("total_session_duration") val totalSessionDuration: Int? = null,
    @SerializedName("total_views") val totalViews: Int? = null
) : Serializable

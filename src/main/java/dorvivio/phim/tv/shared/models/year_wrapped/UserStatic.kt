package dorvivio.phim.tv.shared.models.year_wrapped

import bd.b_2

import java.io.Serializable

/**
 * Every field defaults to null, so an instance can be built with any subset of values.
 */
data class UserStatic(
    @b_2("type") val type: Int? = null,
    @b_2("register_date") val registerDate: String? = null,
    @b_2("purchase_date") val purchaseDate: String? = null,
    @b_2("hot_contents") val hotContents: List<Content>? = null,
    @b_2("first_content") val firstContents: Content? = null,
    @b_2("total_session_duration") val totalSessionDuration: Int? = null,
    @b_2("total_views") val totalViews: Int? = null
) : Serializable

/*
 * Optional search keyword and item index; TrackingSearch() leaves both null.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

data class TrackingSearch(
    var keyword: String? = null,
    var itemIndex: Int? = null
)

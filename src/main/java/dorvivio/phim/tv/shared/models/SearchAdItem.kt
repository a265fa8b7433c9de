package dorvivio.phim.tv.shared.models

/**
 * ads_position is a plain Int, and no range is enforced here.
 */
data class SearchAdItem(val ads_position: Int, val ads_id: String)

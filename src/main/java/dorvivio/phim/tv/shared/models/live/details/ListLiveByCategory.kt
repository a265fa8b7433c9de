package dorvivio.phim.tv.shared.models.live.details

/**
 * A list of live Items together with nullable paging Metadata.
 */
data class ListLiveByCategory(
    val items: List<Item>,
    val metadata: Metadata?
)

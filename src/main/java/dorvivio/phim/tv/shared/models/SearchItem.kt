package dorvivio.phim.tv.shared.models

/**
 * ads_list may be null, which callers must handle apart from an empty list.
 */
data class SearchItem(val ads_list: List<SearchAdItem>?)

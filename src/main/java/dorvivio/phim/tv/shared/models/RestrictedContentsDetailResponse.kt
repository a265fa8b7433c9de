package dorvivio.phim.tv.shared.models

/**
 * items may be null, which callers must handle apart from an empty list.
 */
data class RestrictedContentsDetailResponse(
    var items: ArrayList<RestrictedContentDetail>?,
    var _profileId: String,
    var _isLoading: Boolean
) {
    // The names the restriction screens read and write.
    var profileId: String
        get() = _profileId
        set(value) { _profileId = value }
    val isLoading: Boolean get() = _isLoading
}

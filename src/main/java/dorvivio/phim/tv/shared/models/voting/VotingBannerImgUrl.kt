package dorvivio.phim.tv.shared.models.voting

/**
 * One page image of the voting banner.
 */
data class VotingBannerImgUrl(
    val url: String? = null
)

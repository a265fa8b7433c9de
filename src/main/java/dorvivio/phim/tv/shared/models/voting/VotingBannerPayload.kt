/*
 * Holds the image list parsed from VotingBanner's voting_rv_ads_slider object.
 */
package dorvivio.phim.tv.shared.models.voting

data class VotingBannerPayload(

    val img: List<VotingBannerImgUrl>

)

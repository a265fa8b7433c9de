/*
 * Response envelope pairing a status code and message with a list of campaigns.
 */
package dorvivio.phim.tv.shared.models.voting

data class Campaign(
    val code: Int,
    val msg: String,
    val results: List<ResultCampaign>
)

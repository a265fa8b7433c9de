/*
 * Response holding a private code and a nullable list of CampaignReward entries.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

data class UserRewardsResp(private var code: Int, var result: List<CampaignReward>?)

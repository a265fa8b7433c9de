/*
 * Gson-mapped record of details already submitted for a campaign award, with snake_case keys
 * mapped to camelCase properties and absent keys left at empty strings or zero.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing java.io.Serializable lets an instance go through Java serialization, and every
 * property is a String or Int, which are serializable themselves. Timestamps and the identity date
 * stay as raw strings, and award is an Int here, unlike the Long award in CampaignReward.
 */
data class SubmittedInfoResp(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("full_name")
    val fullName: String = "",
    @SerializedName("email")
    val email: String = "",
    @SerializedName("phone_number")
    val phoneNumber: String = "",
    @SerializedName("identity_card")
    val identityCard: String = "",
    @SerializedName("date_identity")
    val dateIdentity: String = "",
    @SerializedName("place")
    val place: String = "",
    @SerializedName("account")
    val account: String = "",
    @SerializedName("bank")
    val bank: String = "",
    @SerializedName("branch")
    val branch: String = "",
    @SerializedName("account_name")
    val accountName: String = "",
    @SerializedName("front_img")
    val frontImg: String = "",
    @SerializedName("back_img")
    val backImg: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("award")
    val award: Int = 0,
    @SerializedName("campaign_id")
    val campaignId: Int = 0
): Serializable

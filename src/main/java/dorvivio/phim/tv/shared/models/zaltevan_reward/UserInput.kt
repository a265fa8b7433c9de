/*
 * Editable form data for claiming an award, with fields held in vars so they can be filled one by
 * one before Gson serializes the whole object.
 */
package dorvivio.phim.tv.shared.models.zaltevan_reward

import com.google.gson.annotations.SerializedName

data class UserInput(
    @SerializedName("user_id")
    var userId: String = "",

    @SerializedName("email_winner")
    var emailWinner: String = "",

    @SerializedName("phone_winner")
    var phoneWinner: String = "",

    @SerializedName("name_winner")
    var nameWinner: String = "",

    @SerializedName("identity_card")
    var identityCard: String = "",

    @SerializedName("identity_date")
    var identityDate: String = "",

    @SerializedName("identity_place")
    var identityPlace: String = "",

    @SerializedName("front_img")
    var frontImg: String = "",

    @SerializedName("back_img")
    var backImg: String = "",

    @SerializedName("account_id")
    var accountId: String = "",

    @SerializedName("account_name")
    var accountName: String = "",

    @SerializedName("bank_name")
    var bankName: String = "",

    @SerializedName("bank_place")
    var bankPlace: String = "",

    @SerializedName("campaign_id")
    var campaignId: Int = 0,

    @SerializedName("award")
    var award: Long = 0,

    var frontImgFilePath: String = "",
    var backImgFilePath: String = "",
)

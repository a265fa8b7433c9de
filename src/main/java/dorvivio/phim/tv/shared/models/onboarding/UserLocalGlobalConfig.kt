/*
 * Holds separate onboarding configs for local and global users, plus an enable_us_code flag that
 * may be null.
 */
package dorvivio.phim.tv.shared.models.onboarding

import com.google.gson.annotations.SerializedName

data class UserLocalGlobalConfig(@SerializedName("local_user")var localUser:OnBoardingConfig ,
                                 @SerializedName("global_user") var globalUser: OnBoardingConfig ,
                                 @SerializedName("enable_us_code")var enableUsCode: Boolean?)

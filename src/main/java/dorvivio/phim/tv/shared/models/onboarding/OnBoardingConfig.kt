/*
 * Holds onboarding settings for one user group: a toggle flag, the list of onboarding pages and
 * the login/register background image.
 */
package dorvivio.phim.tv.shared.models.onboarding

import com.google.gson.annotations.SerializedName

data class OnBoardingConfig(@SerializedName("is_show_toggle") var isShowToggle : Boolean,
                            @SerializedName("onboarding") var onBoarding: List<OnBoardingConfigObject>,
                            @SerializedName("img_login_register") var imgBgRegisterLogin : String)

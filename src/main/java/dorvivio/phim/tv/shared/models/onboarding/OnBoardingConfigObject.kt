/*
 * Holds one onboarding page. img, title and desc have no @SerializedName, so Gson matches them by
 * property name, and primaryButton is a nested object rather than a string.
 */
package dorvivio.phim.tv.shared.models.onboarding

import com.google.gson.annotations.SerializedName

data class OnBoardingConfigObject(var img:String? ,
                                  var title:String? ,
                                  var desc:String?,
                                  @SerializedName("primary_button") var primaryButton:OnBoardingConfigPrimaryButton ,
                                  @SerializedName("second_button") var secondButton:String?)

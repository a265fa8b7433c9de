/*
 * Holds the navigate and desc strings, both defaulting to empty.
 */
package dorvivio.phim.tv.shared.models.onboarding

data class OnBoardingConfigPrimaryButton(val navigate:String? = "" , val desc:String? = "")

/*
 * Wraps the image string of one onboarding item.
 */
package dorvivio.phim.tv.shared.models.onboarding

data class OnBoardingItem(var img:String)

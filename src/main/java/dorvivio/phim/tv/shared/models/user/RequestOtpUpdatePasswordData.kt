/*
 * Body fields serialize under their own names, priority and platform, which default to 1 and
 * android.
 */
package dorvivio.phim.tv.shared.models.user

data class RequestOtpUpdatePasswordData(
	val priority: Int = 1,
	val platform: String = "android"
)

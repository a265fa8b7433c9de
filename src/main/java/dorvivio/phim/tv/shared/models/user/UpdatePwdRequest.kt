/*
 * Password-change body; it has no SerializedName, so its keys stay camelCase, unlike the
 * neighbouring models.
 */
package dorvivio.phim.tv.shared.models.user

data class UpdatePwdRequest (
	val oldPassword: String = "",
	
	val password: String = "",
	
	val confirmPassword: String = "",
	
	val sessionId: String = ""
)

/*
 * Both fields are nullable yet default to empty, so a JSON null replaces the default.
 */
package dorvivio.phim.tv.shared.models.user

data class ValidAccountDeletionResponse(
	val status: String? = "",
	val msg: String? = ""
)

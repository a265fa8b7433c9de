/*
 * Response envelope with nullable data and message beside an Int error code that defaults to 0.
 */
package dorvivio.phim.tv.shared.models.user

data class UpdatePasswordResponse(
	val data: String? = null,
	val error: Int = 0,
	val message: String? = null
)

/*
 * Immutable value; only objectId is nullable, and no field has a default.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class ObjectConsultation(
    val contentId: String,
    val objectId: String?,
    val phoneNumber: String
)

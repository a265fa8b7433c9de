/*
 * Records one play link with its time, error code, message and Detail.
 */
package dorvivio.phim.tv.shared.models.sentry

data class LinkPlayDetailItem(
    val currentTime: String,
    val detail: Detail,
    val errorCode: String,
    val errorMessage: String,
    val linkPlay: String
)

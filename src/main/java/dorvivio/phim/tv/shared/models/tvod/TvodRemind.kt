/*
 * Non-null reminder model filled by TvodRemindResp.toTvodRemind; productOwnerType holds
 * TvodProductOwnerType codes and times are Ints.
 */
package dorvivio.phim.tv.shared.models.tvod

data class TvodRemind(
    val contentId: String,
    val contentTitle: String,
    val remindContentType: String,
    private val productName: String,
    val serverTime: Int,
    private val eventType: Int,
    val eventTime: Int,
    val eventEndTime: Int,
    val posterImage: String,
    val productOwnerType: Int
)

/*
 * Integer codes for a product's owner type; NORMAL is the fallback TvodRemindResp uses.
 */
package dorvivio.phim.tv.shared.models.tvod

object TvodProductOwnerType {
    const val NORMAL = 1
    const val PRE_ORDER = 2
}

/*
 * Holds paging numbers; unlike the other models here, it is not Serializable.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

data class Metadata(
    var limit: Int,
    var page: Int,
    var total: Int
)

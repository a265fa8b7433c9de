/*
 * Plain benefit record; zero in either field means the value was absent.
 */
package dorvivio.phim.tv.shared.models.billing

data class BenefitInfo(
    var type: Int = 0,
    val endAt: Long = 0L
)

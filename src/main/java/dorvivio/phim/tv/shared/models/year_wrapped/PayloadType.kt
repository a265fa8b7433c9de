/*
 * Integer codes for the no-data, non-VIP and VIP payload cases.
 */
package dorvivio.phim.tv.shared.models.year_wrapped

object PayloadType {
    const val VIP = 2
    const val NON_VIP = 1
    const val NON_DATA = 0
}

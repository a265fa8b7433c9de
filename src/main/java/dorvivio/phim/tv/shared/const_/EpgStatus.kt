/*
 * EPG status values; @Keep stops code shrinking from removing or renaming them.
 */
package dorvivio.phim.tv.shared.const_

import androidx.annotation.Keep

@Keep
enum class EpgStatus {
    IN_PAST,
    IN_CURRENT,
    IN_FUTURE,
    OUT_OF_RANGE,
    UNKNOWN
}

/*
 * Names four ad placements, from BANNER to MASTHEAD_ADS, as enum constants.
 */
package dorvivio.phim.tv.shared.const_

enum class AdsPlacement {
    BANNER,
    RIBBON,
    LIST_RIBBON,
    MASTHEAD_ADS
}

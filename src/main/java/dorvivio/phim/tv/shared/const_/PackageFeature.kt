/*
 * Eight package features, from REMOVE_ADS to FIRST_PAY, as enum constants.
 */
package dorvivio.phim.tv.shared.const_

enum class PackageFeature {
    REMOVE_ADS,
    FEATURE_AUDIO_SUBTITLE,
    FEATURE_QUALITY,
    SVOD,
    SVOD_TRIAL,
    TVOD,
    CONTENT_WINDOWING,
    FIRST_PAY
}

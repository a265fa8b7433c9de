/*
 * Integer preset-type ids and fixed, ordered lists of them, each starting with INTRO. The VIP and
 * non-VIP lists differ only in JOIN_VIP_DATE versus JOIN_DATE, and each NoWatchTime list is its
 * counterpart without WATCH_TIME. Order within a list is significant, since each list spells out a
 * sequence.
 */
package dorvivio.phim.tv.shared.models.year_wrapped

object Story {
    object PresetType {
        const val INTRO = 0
        const val WATCH_TIME = 1
        const val JOIN_DATE = 2
        const val JOIN_VIP_DATE = 3
        const val PROMOTE_CONTENT = 4
        const val FIRST_IMPRESSION = 5
        const val THANK_AND_SHARE = 6
        const val THANK_AND_JOIN = 7
    }

    /**
     * The only list that ends with THANK_AND_JOIN and has no watch-time, date or FIRST_IMPRESSION
     * entry.
     */
    val EmptyDataSet = listOf(
        PresetType.INTRO,
        PresetType.PROMOTE_CONTENT,
        PresetType.THANK_AND_JOIN
    )
    val VipDataSet = listOf(
        PresetType.INTRO,
        PresetType.WATCH_TIME,
        PresetType.JOIN_VIP_DATE,
        PresetType.PROMOTE_CONTENT,
        PresetType.FIRST_IMPRESSION,
        PresetType.THANK_AND_SHARE
    )
    val NonVipDataSet = listOf(
        PresetType.INTRO,
        PresetType.WATCH_TIME,
        PresetType.JOIN_DATE,
        PresetType.PROMOTE_CONTENT,
        PresetType.FIRST_IMPRESSION,
        PresetType.THANK_AND_SHARE
    )
    /**
     * Five entries, the same as VipDataSet with WATCH_TIME removed.
     */
    val VipDataSetNoWatchTime = listOf(
        PresetType.INTRO,
        PresetType.JOIN_VIP_DATE,
        PresetType.PROMOTE_CONTENT,
        PresetType.FIRST_IMPRESSION,
        PresetType.THANK_AND_SHARE
    )
    /**
     * Five entries, the same as NonVipDataSet with WATCH_TIME removed.
     */
    val NonVipDataSetNoWatchTime = listOf(
        PresetType.INTRO,
        PresetType.JOIN_DATE,
        PresetType.PROMOTE_CONTENT,
        PresetType.FIRST_IMPRESSION,
        PresetType.THANK_AND_SHARE
    )
}

/*
 * Mutable state tied to a content id and episode id, with flags for which widgets are visible,
 * enabled or closed, and backup lists of indicator tags and branding strings.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class TalriLinBarTag(
    var contentId: String? = "",
    var episodeId: String? = "",
    var isVisible: Boolean = false,
    var isEnableIndicatorWidget: Boolean = true,
    var isVisibleShoppingWidget: Boolean = false,
    var isVisibleShoppingWidgetFirstTime: Boolean = false,
    var isVisibleBrandWidget: Boolean = false,
    var isWidgetClosed: Boolean = false,
    val indicatorTagsBackup: ArrayList<IndicatorTag> = arrayListOf(),
    val brandingTagsBackup: ArrayList<String> = arrayListOf(),
)

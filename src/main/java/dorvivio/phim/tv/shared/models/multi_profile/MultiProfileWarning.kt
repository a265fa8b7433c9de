/*
 * Holds two WarningContent values, a WarningMessage and two flags that default to false. Each is
 * stored in a private snake_case var and exposed only through a read-only camelCase getter, so
 * callers outside the class cannot reassign any of them.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class MultiProfileWarning(
    private var warning_content: WarningContent,
    private var warning_content_tag_k: WarningContent,
    private var warning_message: WarningMessage,
    private var enable_menu_kid_activity: Boolean = false,
    private var is_show_title_restriction: Boolean = false
) {
    val enableMenuKidActivity
        get() = this.enable_menu_kid_activity

    val warningContent
        get() = this.warning_content

    val warningContentTagK
        get() = this.warning_content_tag_k

    val warningMessage
        get() = this.warning_message

    val isShowTitleRestriction
        get() = this.is_show_title_restriction
}

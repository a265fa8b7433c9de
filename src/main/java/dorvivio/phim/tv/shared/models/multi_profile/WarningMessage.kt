/*
 * Warning message whose snake_case fields are exposed as displayPercent and time; title has no
 * getter.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class WarningMessage(
    private val title: String = "",
    private val display_percent: ArrayList<Int> = ArrayList(),
    private val timeout: Int = 0
) {
    val displayPercent
        get() = this.display_percent

    val time
        get() = this.timeout
}

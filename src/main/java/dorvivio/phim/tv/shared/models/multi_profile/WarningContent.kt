/*
 * Title, description and timeout of a warning, defaulting to empty strings and 0.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class WarningContent(
    val title: String = "",

    val description: String = "",

    val timeout: Int = 0
)

/*
 * Holds one report reason, with a mutable flag marking it as checked.
 */
package dorvivio.phim.tv.shared.models

data class ReportItem(
    val description: String,
    val id: String,
    val title: String,
    var isChecked: Boolean
)

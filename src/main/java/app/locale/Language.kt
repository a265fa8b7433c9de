/*
 * Mutable holder for one language's name, short name and whether it is selected.
 */
package app.locale

data class Language(
    var name: String = "",
    var shortName: String = "",
    var isSelected: Boolean = false,
)

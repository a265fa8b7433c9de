/*
 * One competition entry; all four fields are non-null strings with no defaults.
 */
package dorvivio.phim.tv.shared.models.sport

data class SportCompetitionsItem(
    var background: String,
    var competition_code: String,
    var icon_text: String,
    var name: String
)

/*
 * Home side of a match, with the same fields and defaults as AwayTeam.
 */
package dorvivio.phim.tv.shared.models.sport

data class HomeTeam(
    var crestUrl: String,
    private var id: Int = 0,
    var name: String,
    var score: Int = 0,
    private var shortName: String,
    var tla: String
)

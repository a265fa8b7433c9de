/*
 * Away side of a match; id and score default to zero.
 */
package dorvivio.phim.tv.shared.models.sport

data class AwayTeam(
    var crestUrl: String,
    private var id: Int = 0,
    var name: String,
    var score: Int = 0,
    private var shortName: String,
    var tla: String
)

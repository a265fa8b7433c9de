/*
 * Team used by RankingItem; same fields as HomeTeam, but score is private here.
 */
package dorvivio.phim.tv.shared.models.sport

data class Team(
    var crestUrl: String,
    private var id: Int = 0,
    var name: String,
    private var score: Int = 0,
    private var shortName: String,
    var tla: String
)

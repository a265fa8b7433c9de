/*
 * One standings row for a Team; every numeric field defaults to zero.
 */
package dorvivio.phim.tv.shared.models.sport

data class RankingItem(
    var goalDifference: Int = 0,
    var goalsAgainst: Int = 0,
    var playedGames: Int = 0,
    var points: Int = 0,
    var position: Int = 0,
    var team: Team
)

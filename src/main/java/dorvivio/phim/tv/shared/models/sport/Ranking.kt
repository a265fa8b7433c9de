/*
 * Named list type holding the RankingItem rows of a standings table.
 */
package dorvivio.phim.tv.shared.models.sport

class Ranking : ArrayList<RankingItem>()

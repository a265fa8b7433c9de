/*
 * One scheduled match pairing a HomeTeam with an AwayTeam; matchDate and matchStatus are kept as
 * raw strings.
 */
package dorvivio.phim.tv.shared.models.sport

data class MatchScheduleItem(
    var awayTeam: AwayTeam,
    var contentId: String,
    var contentType: Int = 0,
    private var contentUrl: String,
    var homeTeam: HomeTeam,
    private var id: Int = 0,
    var livetvImage: String,
    var matchDate: String,
    var matchStatus: String,
)

package dorvivio.phim.tv.shared.models.voting

/**
 * Every field is non-null, and the four time fields are Int, not Long.
 */
data class ResultQuestion(
    val campaign_id: Int,
    val content: String,
    val display_type: Int,
    val ended_at: Int,
    val hidden_at: Int,
    val id: Int,
    val partner_id: String,
    val partner_id_type: Int,
    val showed_at: Int,
    val started_at: Int,
    val status_enable: Boolean
)

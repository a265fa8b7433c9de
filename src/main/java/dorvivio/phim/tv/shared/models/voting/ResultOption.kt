package dorvivio.phim.tv.shared.models.voting

/**
 * rank, rank_change, total_vote and percent_vote are nullable, so readers must handle missing
 * values; enabled_at and disabled_at are Long.
 */
data class ResultOption(
    val content: String,
    val disabled_at: Long,
    val enabled_at: Long,
    val id: Int,
    val image: String,
    val image_charts: String,
    val image_winner: String,
    val name: String,
    val partner_id: String,
    val partner_id_type: Int,
    val question_content: String,
    val question_id: Int,
    val status_enable: Boolean,
    val summary: String,
    val highlight: Int,
    val color: String,
    val dialog_image: String,
    val rank: Int?,
    val rank_change: Int?,
    val total_vote: Int?,
    val percent_vote: Float?
)

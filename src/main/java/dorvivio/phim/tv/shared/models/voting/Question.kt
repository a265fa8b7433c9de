/*
 * Response envelope pairing a status code and message with a list of questions.
 */
package dorvivio.phim.tv.shared.models.voting

data class Question(
    val code: Int,
    val msg: String,
    val results: List<ResultQuestion>
)

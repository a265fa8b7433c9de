package dorvivio.phim.tv.shared.models.zaltevan_game

/**
 * How an answer option is drawn: before and after the pick, and after the reveal.
 */
enum class OptionStatus {
    NORMAL,
    SELECTED,
    UNSELECTED,
    SUCCESS,
    INCORRECT,
    CORRECT,
    RESPONSE_NORMAL
}

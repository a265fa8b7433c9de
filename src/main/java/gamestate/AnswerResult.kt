package gamestate

/** How an answer option is drawn once the true option is shown (AnswerAdapter). */
enum class AnswerResult {
    NORMAL,
    CORRECT,
    INCORRECT,
    NOT_SELECTED,
}

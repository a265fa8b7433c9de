package gamestate

/**
 * What the live-stream game overlay asks its host to do; sent as the RAP_VIET_RESULT_ACTION value
 * of a RAP_VIET_RESULT_KEY fragment result and matched by LiveStreamDetailFragment's ResultListener.
 */
enum class ResultAction {
    CLOSE,
    ATTEND,
    TERM,
    AWARD,
    WINNER_LIST,
    SHARE_LOSER,
    SHARE_WINER,
    ON_HIDE_KEYBOARD,
    CONFIRM_CANCEL_GAME,
    ACTION_FULLSCREEN,
    ON_END_GAME_ACTION,
    ON_GAME_ERROR,
    TRACKING_JOIN_GAME,
    TRACKING_QUESTION_SELECTED,
    TRACKING_STOP_GAME,
}

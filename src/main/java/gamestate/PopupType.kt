package gamestate

/**
 * Which prompt the quiz's GameDialogFragment shows (its POPUP_TYPE argument): log in to play, log
 * in to play for fun once the game has started, stop the game, or switch to full screen (also when
 * the viewer has not joined).
 */
enum class PopupType {
    LOGIN,
    LOGIN_FOR_FUN,
    STOP_GAME,
    FULL_SCREEN,
    NOT_ATTEND_FULLSCREEN,
}

package app.dialog

/**
 * The game popups of a live stream (LiveStreamDetailFragment's full-screen popup); the result
 * handler reads the button pressed for each.
 */
enum class DialogType {
    LOGIN,
    LOGIN_FOR_FUN,
    STOP_GAME,
    FULL_SCREEN,
    NOT_ATTEND_FULLSCREEN,
    DISMISS
}

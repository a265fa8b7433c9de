package gamestate

/** Whether the quiz overlay offers its end-game button, and with a tooltip. */
enum class EndGameButtonMode {
    NORMAL,
    WITH_TOOL_TIP,
    WITHOUT_END_GAME,
    FOREVER,
}

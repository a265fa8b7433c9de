package gamestate

/** Orientation the quiz overlay lays itself out for. */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
}

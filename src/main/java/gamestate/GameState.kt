package gamestate

/** Phase of the live quiz on the game overlay (ZalteVanGameFragment), from the invite to the result. */
enum class GameState {
    INVITE,
    WAITING,
    INCOMING_QUESTION,
    SHOW_QUESTION,
    SHOW_ANSWER,
    SHOW_AD,
    GAME_OVER,
    IGNORE,
}

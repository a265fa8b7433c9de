package gamestate

/** State of the quiz result screen: still waiting for it, coming, or failed. */
enum class ResultState {
    WAITING,
    COMMING,
    ERROR,
}

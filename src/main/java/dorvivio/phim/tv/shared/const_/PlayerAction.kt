/*
 * Player commands, each mapped to a fixed string held in action.
 */
package dorvivio.phim.tv.shared.const_

enum class PlayerAction(val action: String) {
    PLAY("play"),
    PAUSE("pause"),
    OFFSET("offset"),
    STOP("stop"),
    IDLE("")
}

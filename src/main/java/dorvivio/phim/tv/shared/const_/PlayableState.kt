/*
 * Playability levels; state gives each one's int, from UNPLAYABLE 0 to PLAYABLE_TRIAL 3.
 */
package dorvivio.phim.tv.shared.const_

enum class PlayableState(val state: Int) {
    UNPLAYABLE(0),
    PLAYABLE_NORMAL(1),
    PLAYABLE_FULLSCREEN(2),
    PLAYABLE_TRIAL(3),
}

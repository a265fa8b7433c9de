/*
 * String constants naming reminder content kinds: episode, season, live event and simulcast.
 */
package dorvivio.phim.tv.shared.models.tvod

object RemindContentType {
    const val EPISODE = "EPISODE"
    const val SEASON = "SEASON"
    const val LIVEEVENT = "LIVEEVENT"
    const val SIMULCAST = "SIMULCAST"
}

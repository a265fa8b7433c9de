/*
 * String keys for the kinds of TVOD onboarding popup: live, simulcast and movie.
 */
package dorvivio.phim.tv.shared.models.tvod

object TvodOnboardPopupType {
    const val LIVE = "live"
    const val SIMULCAST = "simulcast"
    const val MOVIE = "movie"
}

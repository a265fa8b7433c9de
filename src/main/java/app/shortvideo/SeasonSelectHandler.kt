/*
 * On a season-row tap, reports the current season, found in seasons by id, and clears
 * scrollPending first.
 */
package app.shortvideo

internal class SeasonSelectHandler(private val fragment: EpisodeBottomSheet) :
    () -> Unit {
    override fun invoke() {
        fragment.seasons.firstOrNull { it.id == fragment.season.id }?.let {
            fragment.scrollPending = false
            fragment.listener?.onSeasonSelected(it)
        }
    }
}

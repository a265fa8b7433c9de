/*
 * Supplies the id of the details' default episode, or null when there is no default episode.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.detailvod.Details

internal class DefaultEpisodeIdGetter(
    private val details: Details,
) : () -> String? {
    override fun invoke(): String? = details.defaultEpisode?.id
}

/*
 * Turns a successful playable-data result for one episode item into an EpisodeResultWrapper and
 * sets it on viewModel.episodeResults. Failed results and null data are dropped without any
 * signal.
 */
package app.episode

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel

class EpisodeResultHandler(
    private val viewModel: EpisodeListViewModel,
    private val item: Item,
    private val position: Long
) : (Result<PlayableData>) -> Unit {
    override fun invoke(result: Result<PlayableData>) {
        if (result.status != Result.Status.SUCCESS) return

        val data = result.data ?: return
        // Uses the first package's id, or 0 when the package list is null or empty.
        val packageId = if (data.packages != null && !data.packages.isNullOrEmpty()) {
            data.packages!![0].id
        } else {
            0
        }

        // A missing code becomes permission 0 and a missing trialDuration becomes -1.
        val episodeResultWrapper = EpisodeResultWrapper(
            id = item.id,
            groupId = item.groupId,
            is_premium = item.is_premium,
            permission = data.code ?: 0,
            drmServiceName = null,
            trialDuration = data.trialDuration ?: -1,
            playableData = data,
            packageId = packageId
        )

        // setValue, not postValue, so this must run on the main thread.
        viewModel.episodeResults.setValue(episodeResultWrapper)
    }
}

package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

/**
 * Records the SEO share URL for the given title once its details load successfully.
 */
internal class SeoTitleCollector(
    private val viewModel: ShortVideoPlayerViewModel,
    private val title: String?
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Non-success results record nothing. A missing details, seo or shareUrl is stored as an
        // empty string, and a null title as an empty one.
        if (result.status == Result.Status.SUCCESS) {
            viewModel.subtitlePairs.add(Pair(title.orEmpty(), (result.data as Details?)?.seo?.shareUrl.orEmpty()))
        }
    }
}

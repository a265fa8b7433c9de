/*
 * After a successful details load, this posts the data as a one-time details event and sets the
 * retry count. It also records the title together with the details' share URL.
 */
package shortvideo

import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

internal class SeoTitleCallback(
    private val model: ShortVideoPlayerViewModel,
    private val title: String,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            (model.detailsEvent as SingleLiveEvent<Any?>).value = result.data
            (result.data as Details?)?.let { details ->
                model.retryCount = if (details.type == 3) 4 else 1
            } ?: run {
                // Null data ends up here. Type 3 details got a retry count of 4 above, and every
                // other type gets 1.
                model.retryCount = 1
            }
            // A missing seo or share URL is recorded as an empty string.
            model.subtitlePairs.add(
                Pair(
                    title,
                    result.data?.seo?.shareUrl ?: "",
                ),
            )
        }
    }
}

/*
 * Callback for a details request that, on success, passes the Details to the view model to start
 * playback for slug and section, with onPlayable as the playback callback.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class DetailsResultHandler(
    val model: SubMenuChildViewModel,
    val slug: String,
    val section: String,
    val onPlayable: (PlayableData, Details) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Loading and error results are ignored, and a successful result with null data does
        // nothing either.
        if (result.status != Result.Status.SUCCESS) return
        (result.data as Details?)?.let { det ->
            model.playContent(slug, section, det, onPlayable)
        }
    }
}

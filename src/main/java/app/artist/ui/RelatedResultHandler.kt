/*
 * Writes a successful contents-plus-related pair into relatedResult, and logs the throwable's
 * message on failure.
 */
package app.artist.ui

import android.util.Log
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.artist.content.Content
import dorvivio.phim.tv.shared.models.artist.related.Related

class RelatedResultHandler(private val viewModel: ArtistViewModel) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val value = result.data as Pair<Content, Related>?
            if (value != null) {
                viewModel.relatedResult.value = value
            }
        } else {
            Log.d("ArtistViewModel", "zipRelated: ERROR " + result.throwable?.message)
        }
    }
}

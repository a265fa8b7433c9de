/*
 * This puts the items of a successful Related result into the view model's suggestions LiveData.
 * Null data or null items post null, and any other status leaves suggestions untouched.
 */
package app.shortvideo.endscreen

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.related.Related
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContentViewModel

class RelatedResultHandler(private val viewModel: EndScreenSuggestionShortContentViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        when (result.status) {
            Result.Status.SUCCESS -> (result.data as Related?)?.items.also { viewModel.suggestions.setValue(it) }
            else -> Unit
        }
    }
}

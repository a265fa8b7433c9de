/*
 * Holds the API client used for the related-items request and the suggestions LiveData that the
 * end screen observes.
 */
package dorvivio.phim.tv.ui.short_video.endscreen_suggestion

import androidx.lifecycle.MutableLiveData
import api.DorviVioApi
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class EndScreenSuggestionShortContentViewModel(val contentService: DorviVioApi) :
    DisposableViewModel() {
    val suggestions = MutableLiveData<List<DetailsItem>>()
}

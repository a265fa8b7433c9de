package app.artist.ui

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.shared.models.artist.content.Content
import dorvivio.phim.tv.shared.models.artist.info.ArtistInfo
import dorvivio.phim.tv.shared.models.artist.related.Related

/**
 * artistInfo and relatedResult are filled by ArtistInfoResultHandler and RelatedResultHandler. The
 * API service is created once per view model with default headers.
 */
class ArtistViewModel : DisposableViewModel() {
    val artistInfo = MutableLiveData<ArtistInfo>()
    val relatedResult = MutableLiveData<Pair<Content, Related>>()
    var contentDisposable: Disposable? = null
    var relatedDisposable: Disposable? = null
    val apiService = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    var favorite: Boolean? = false
}

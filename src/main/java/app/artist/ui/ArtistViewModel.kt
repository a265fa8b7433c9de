/*
 * Holds the artist screen's state and starts two network loads: the artist's info, and the
 * artist's contents paired with related artists. Each load first drops its previous subscription,
 * then subscribes with a handler that writes into the matching LiveData. It keeps the new
 * Disposable so the next call can cancel it.
 */
package app.artist.ui

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import dorvivio.phim.tv.shared.models.artist.content.Content
import dorvivio.phim.tv.shared.models.artist.info.ArtistInfo
import dorvivio.phim.tv.shared.models.artist.related.Related

class ArtistViewModel : DisposableViewModel() {
    val artistInfo = MutableLiveData<ArtistInfo>()
    val relatedResult = MutableLiveData<Pair<Content, Related>>()
    var contentDisposable: Disposable? = null
    var relatedDisposable: Disposable? = null
    val apiService = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    /**
     * RelatedItemClickAction reads this to choose between opening the player directly and going
     * through ContentNavigator; null counts as false there.
     */
    var favorite: Boolean? = false

    /** Loads the artist's info into artistInfo; a new call replaces the previous request. */
    fun fetchArtistInfo(id: String) {
        removeDisposable(contentDisposable)
        val disposable = apiService.fetchArtistInfo(id).applyIoMainSchedulers()
            .subscribeWithResult(ArtistInfoResultHandler(this))
        contentDisposable = addDisposable(disposable)
    }

    /** Loads the artist's contents and related artists together into relatedResult. */
    fun fetchArtistContentForYouAndRelated(id: String) {
        removeDisposable(relatedDisposable)
        // zip emits only once both requests have emitted, pairing their results, and it fails if
        // either request fails.
        val disposable = Observable.zip(
            apiService.fetchArtistContents(id),
            apiService.fetchArtistRelated(id),
            BiFunction<Content, Related, Pair<Content, Related>> { content, related -> Pair(content, related) }
        ).applyIoMainSchedulers().subscribeWithResult(RelatedResultHandler(this))
        relatedDisposable = addDisposable(disposable)
    }
}

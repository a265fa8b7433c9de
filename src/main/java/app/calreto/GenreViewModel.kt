package app.calreto

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.configs.GenreConfigSelected
import dorvivio.phim.tv.shared.models.configs.GenreConfig
import dorvivio.phim.tv.shared.models.event.EventProperties

class GenreViewModel: DisposableViewModel() {
    val genres: MutableLiveData<ArrayList<GenreConfig>> = MutableLiveData()
    /**
     * A plain list, so changes to it notify no observer.
     */
    val selectedGenres: ArrayList<GenreConfig> = ArrayList()

    val savedGenres: MutableLiveData<ArrayList<GenreConfig>> = MutableLiveData()
    val events: MutableLiveData<EventProperties> = MutableLiveData()

    val gson = com.google.gson.Gson()
    /**
     * Each view model instance builds its own client.
     */
    var api: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun postEvent(event: EventProperties) {
        events.postValue(event)
    }

    /**
     * A tap selects the genre, or unselects it when one with the same id is selected; the
     * selection is then published through savedGenres.
     */
    fun onGenreSelected(config: GenreConfig) {
        val selected = selectedGenres.firstOrNull { it.id == config.id }
        if (selected != null) selectedGenres.remove(selected) else selectedGenres.add(config)
        savedGenres.value = ArrayList(selectedGenres)
    }

    /** Loads the genre list from the server config "genres" into [genres]. */
    fun fetchGenres() {
        postEvent(EventProperties().apply { eventName = "ui/show_loading" })
        addDisposable(api.getRemoteConfigs(key = "genres").applyIoMainSchedulers().subscribeWithResult(FetchGenresCallback(this)))
    }

    /** Sends the selected genres, in the order picked, to the server; then runs [onComplete]. */
    fun applyPersonalize(onComplete: () -> Unit) {
        postEvent(EventProperties().apply { eventName = "ui/show_loading" })
        val selected = ArrayList(selectedGenres.mapIndexed { index, genre -> GenreConfigSelected(genre.id, genre.name, index) })
        val body = gson.toJson(selected, GenreSelectedListToken().type)
        addDisposable(api.postCollection(body).applyIoMainSchedulers().subscribeWithResult(HideLoadingCallback(this, onComplete)))
    }
}

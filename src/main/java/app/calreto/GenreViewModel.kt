package app.calreto

import androidx.lifecycle.z_2
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.models.configs.GenreConfig
import dorvivio.phim.tv.shared.models.event.EventProperties

class GenreViewModel: DisposableViewModel() {
    val genres: z_2<ArrayList<GenreConfig>> = z_2()
    /**
     * A plain list, so changes to it notify no observer.
     */
    val selectedGenres: ArrayList<GenreConfig> = ArrayList()

    val savedGenres: z_2<ArrayList<GenreConfig>> = z_2()
    val events: z_2<EventProperties> = z_2()

    val gson = com.google.gson.Gson()
    /**
     * Each view model instance builds its own client.
     */
    var api: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun postEvent(event: EventProperties) {
        events.k(event)
    }
}

package app.tornetro

import api.DorviVioApi
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import io.reactivex.Observable

/** Content the main activity loads from the server: the bottom menu. */
class TvodContentSource(private val api: DorviVioApi) {

    fun getMenu(): Observable<MenuResponse> = api.fetchMenu()
}

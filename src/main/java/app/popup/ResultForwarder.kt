/*
 * A function object that pushes a geo-check result into the view model's geoCheckLiveData, where
 * that LiveData's observers receive it.
 */
package app.popup

import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result

class ResultForwarder(private val viewModel: GeoCheckViewModel) : (Result<GeoCheckResponse?>) -> Unit {
    override fun invoke(result: Result<GeoCheckResponse?>) {
        viewModel.geoCheckLiveData.setValue(result)
    }
}

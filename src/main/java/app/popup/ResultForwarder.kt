package app.popup

import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result

class ResultForwarder(private val underConstructionDialog: GeoCheckViewModel) : (Result<GeoCheckResponse?>) -> Unit {
    override fun invoke(any: Result<GeoCheckResponse?>) {
        // Uses setValue, so this must be invoked on the main thread.
        underConstructionDialog.geoCheckLiveData.setValue(any)
    }
}

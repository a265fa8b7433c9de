package ui.activity

import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.splash.SplashViewModel

/**
 * Result of the splash screen's geo check: stores whether the user is outside the service area
 * and the user's IP address. A failed check leaves the stored values as they were.
 */
class GeoCheckHandler(private val viewModel: SplashViewModel) : (Result<GeoCheckResponse>) -> Unit {

    override fun invoke(result: Result<GeoCheckResponse>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.preferenceStorage.isGlobalUser = !(result.data?.geo_valid ?: false)
            viewModel.preferenceStorage.userIp = result.data?.ip ?: ""
        }
    }
}

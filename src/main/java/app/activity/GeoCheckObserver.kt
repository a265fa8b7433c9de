/*
 * Saves the geo-check result to preferences and sets the view model's country and dialing codes.
 * Results that are not successful change nothing.
 */
package app.activity

import app.remoteconfig.RemoteConfigHolder
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.v2.ActivityViewModel

internal class GeoCheckObserver(private val viewModel: ActivityViewModel) : (Result<GeoCheckResponse>) -> Unit {

    override fun invoke(result: Result<GeoCheckResponse>) {
        if (result.status == Result.Status.SUCCESS) {
            // A missing response counts as not valid, so the user is then marked as global.
            val isValid = result.data?.geo_valid ?: false
            viewModel.preferenceStorage.isGlobalUser = !isValid
            viewModel.preferenceStorage.userIp = result.data?.ip ?: ""
            // The "feature_go_global" remote config string is parsed into UserLocalGlobalConfig.
            // When the config or its flag is missing, enableUsCode defaults to true.
            val config = (RemoteConfigHolder.getInstance()?.config?.let { it.getString("feature_go_global") })?.fromJson<UserLocalGlobalConfig>()
            val enableUsCode = config?.enableUsCode ?: true
            if (enableUsCode) {
                viewModel.countryCode = result.data?.geoCountry ?: ""
                // Only "US" or "USA" gets "+1". Any other code, including an empty one, gets
                // "+84".
                viewModel.dialingCode =
                    if (viewModel.countryCode == "USA" || viewModel.countryCode == "US") "+1" else "+84"
            } else {
                // With the flag off, the geo result's country is ignored and fixed VN values are
                // used.
                viewModel.countryCode = "VN"
                viewModel.dialingCode = "+84"
            }
        }
    }
}

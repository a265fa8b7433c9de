/*
 * Opens the in-app web view with the referral policy page. The URL comes from the remote config
 * string app_config_url, parsed by Gson into AppConfigUrl.
 */
package account.helpers

import androidx.navigation.fragment.NavHostFragment
import app.bytes.NavigationUtils
import com.google.gson.Gson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.ui.user.AccountFragment
import androidx.core.os.bundleOf

class OpenWebViewLambda(private val fragment: AccountFragment) : (() -> Unit) {
    override fun invoke() {
        try {
            val mURLAppConfig = fragment.remoteConfigsProvider.getString("app_config_url")
            val mAppConfigUrl: AppConfigUrl? =
                Gson().fromJson(mURLAppConfig, AppConfigUrl::class.java)
            mAppConfigUrl?.let {
                // Global users read browse_in_app_global, all others read browse_in_app; both
                // supply url_referral_policy.
                val url = if (fragment.preferenceStorage.isGlobalUser) {
                    it.browse_in_app_global
                } else {
                    it.browse_in_app
                }
                val bundle = bundleOf(Pair(
                        "TITLE", fragment.getString(R.string.introduce_dorvivio)),
                        Pair("URL", url.url_referral_policy))
                NavigationUtils.navigate(NavHostFragment.findNavController(fragment),
                        R.id.action_to_moreWebviewFragment, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

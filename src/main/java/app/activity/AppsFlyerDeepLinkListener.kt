/*
 * Receives AppsFlyer deep-link results and acts only when a link is found. It then either routes
 * the link value through the activity at once, or keeps it as an intent extra for later. Routing
 * at once needs both a navigation controller and a non-empty menu.
 */
package app.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import dorvivio.phim.tv.v2.DorviVioActivity

class AppsFlyerDeepLinkListener(private val activity: DorviVioActivity) : DeepLinkListener {
    override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> {
                try {
                    val deepLinkObj = deepLinkResult.deepLink
                    val deepLinkValue = deepLinkObj.deepLinkValue
                    val menu = activity.viewModel.menuLiveData.value
                    Log.d("DevTester", "The DeepLink will route to: $deepLinkValue")
                    // The base domain comes from the data of the activity's launch intent. If it
                    // is empty, the link is dropped without being routed or stored.
                    val baseDomain = activity.getBaseDomain(activity.intent.data.toString())
                    if (baseDomain.isEmpty())
                        return

                    // A null menu counts as not loaded, the same as an empty one. In that case the
                    // value is saved under "apps_flyer_deepLink" for later.
                    if (activity.navControllerOrNull != null && menu?.isNotEmpty() == true)
                        activity.handleIntent(
                            Intent().apply { data = Uri.parse(deepLinkValue) }
                        )
                    else
                        activity.intent.putExtra("apps_flyer_deepLink", deepLinkValue)
                } catch (e: Exception) {
                    // Any exception while reading or routing the link is logged and swallowed, so
                    // the callback never throws.
                    Log.d("DevTester", "There's been an error: $e")
                }
            }
            else -> Unit
        }
    }
}

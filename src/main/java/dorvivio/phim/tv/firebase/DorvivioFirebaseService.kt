/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes, with its trackers
 * and preferences injected by Hilt. Each payload is routed by its push_from field, either to the
 * MoEngage tracker or to NotificationHelper. After that, a notification-update event is stored in
 * CacheHolder whether or not routing succeeded. A refreshed token is saved and passed to AppsFlyer
 * as the uninstall token only when it differs from the stored one.
 */
package dorvivio.phim.tv.firebase

import app.analytics.AppsFlyerTracker
import app.analytics.MoEngageTracker
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import app.remoteconfig.CacheHolder
import javax.inject.Inject
import javax.inject.Named
import app.messaging.HiltFirebaseService
import app.messaging.NotificationHelper
import org.json.JSONException
import org.json.JSONObject
import app.prefs.AppPreferences
import app.tracking2.AnalyticsEventTracker
import appmodules.AppModule
import dorvivio.phim.tv.shared.models.event.EventProperties

class DorvivioFirebaseService : HiltFirebaseService() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    @Named(AppModule.APPSFLYER_HELPER)
    lateinit var appsflyerAnalyticHelper: AnalyticsEventTracker

    @Inject
    @Named(AppModule.MOENGAGE_HELPER)
    lateinit var moEngageAnalyticHelper: AnalyticsEventTracker

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val jsPayload = JSONObject(remoteMessage.data as Map<*, *>)
        Log.d("MyFirebaseService", "Message Notification Body: $jsPayload")

        try {
            val notificationHelper = NotificationHelper(this)
            // getString throws JSONException when push_from is missing, so such payloads skip both
            // branches and only log the error.
            if (jsPayload.getString("push_from") == "moengage") {
                (moEngageAnalyticHelper as? MoEngageTracker)?.sendPayload(
                    applicationContext,
                    jsPayload
                )
            } else {
                notificationHelper.handlePayload(jsPayload)
            }
        } catch (e: JSONException) {
            Log.d("MyFirebaseService", "show noti error: $e")
        }

        CacheHolder.store(EventProperties().apply {
            eventName = "global_event/update_notification"
        })
    }

    override fun onNewToken(token: String) {
        Log.d("MyFirebaseService", "Refreshed token: $token")
        // Comparing with the stored token keeps an unchanged token from being saved and sent
        // again.
        if (token != preferenceStorage.getFcmToken()) {
            preferenceStorage.saveFcmToken(token)
            (appsflyerAnalyticHelper as? AppsFlyerTracker)?.appsFlyer?.updateServerUninstallToken(
                applicationContext,
                token
            )
        }
    }
}

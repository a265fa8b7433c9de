/*
 * Forwards user identity and named events to AppsFlyer, passing event params through unchanged; a
 * known user turns anonymization off and sets the customer id, while a null user turns it back on.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.util.Log
import app.tracking2.AnalyticsEventTracker
import com.appsflyer.AppsFlyerLib
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

class AppsFlyerTracker(private val context: Context, val appsFlyer: AppsFlyerLib) :
    AnalyticsEventTracker {


    /**
     * Any exception from forwarding push data is logged under the InternalException tag and
     * swallowed, so callers never see it.
     */
    fun sendPushData(activity: Activity) {
        try {
            appsFlyer.sendPushNotificationData(activity)
        } catch (ex: Exception) {
            Log.d(
                "InternalException",
                ex.message ?: ""
            )
        }
    }

    override fun setUser(user: UserProperties?) {
        if (user != null) {
            val email = user.params["email"]
            appsFlyer.anonymizeUser(false)
            appsFlyer.setCustomerUserId(user.id)
            // Only a non-empty String under the email key is sent; values of other types are
            // ignored.
            if (email is String && email.isNotEmpty()) {
                appsFlyer.setUserEmails(email)
            }
        } else {
            appsFlyer.anonymizeUser(true)
        }
    }

    override fun trackEvent(event: EventProperties) {
        event.eventName?.let { _eventName ->
            appsFlyer.logEvent(context, _eventName, event.params)
        }
    }
}

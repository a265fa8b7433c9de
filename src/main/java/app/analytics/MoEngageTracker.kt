/*
 * Bridges the app's tracking models to MoEngage: setUser pushes mobile number, email and unique id
 * for users with an id and logs out on null, while trackEvent converts params into MoEngage
 * Properties. sendPayload separately turns a flat JSON object into a Bundle of strings and hands
 * it to the Firebase helper as a push payload.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.firebase.MoEFireBaseHelper
import app.tracking2.AnalyticsEventTracker
import org.json.JSONException
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

internal class MoEngageTracker(
    private val context: Context,
    private val moEngage: MoEAnalyticsHelper,
    private val helper: MoECoreHelper,
    private val utils: MoEFireBaseHelper
) : AnalyticsEventTracker {

    /**
     * If reading any key throws JSONException, the error is logged and the whole payload is
     * dropped, so no partial Bundle is ever passed on.
     */
    fun sendPayload(context: Context, payload: JSONObject) {
        val bundle = try {
            val bundle = Bundle()
            val iterator: Iterator<String> = payload.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                bundle.putString(key, payload.getString(key))
            }
            bundle
        } catch (e: JSONException) {
            Log.d(
                "MoEUtils : jsonToBundle",
                e.message ?: ""
            )
            null
        }
        if (bundle != null) {
            try {
                // An OutOfMemoryError from the helper is caught and its stack trace printed
                // instead of propagating.
                utils.passPushPayload(context, bundle)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    override fun setUser(user: UserProperties?) {
        if (user != null) {
            // A non-null user with a null id is skipped entirely: no attributes are set and no
            // logout happens.
            user.id?.let {
                val mobileNumber = user.params["mobile"]
                // Values are sent only when they are Strings; an empty string still passes this
                // check.
                if (mobileNumber is String) {
                    moEngage.setMobileNumber(context, mobileNumber)
                }
                val email = user.params["email"]
                if (email is String) {
                    moEngage.setEmailId(context, email)
                }
                moEngage.setUniqueId(context, it)
            }
        } else {
            helper.logoutUser(context)
        }
    }

    override fun trackEvent(event: EventProperties) {
        val params = event.params
        var properties: Properties? = null
        // An event with an empty param map never reaches MoEngage, because properties stays null.
        if (params.isNotEmpty()) {
            properties = Properties()
            for ((key, value) in params) {
                properties.addAttribute(key, value)
            }
        }
        properties?.let {
            // A null event name is sent as an empty string instead of being skipped.
            moEngage.trackEvent(context, event.eventName.orEmpty(), it)
        }
    }
}

package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.core.CorePropertiesStore
import app.engagement.EngagementHelper
import app.firebase.FcmHelper
import app.support.EngagementSupport
import app.tracking2.AnalyticsEventTracker
import org.json.JSONException
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

internal class MoEngageTracker(
    private val moEngage: EngagementHelper,
    private val helper: EngagementSupport,
    private val utils: FcmHelper
) : AnalyticsEventTracker {

    /**
     * getString coerces every value to a string. A JSONException drops the whole payload rather
     * than passing part of it.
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
            // null means passPushPayload is never called for this payload.
            null
        }
        if (bundle != null) {
            try {
                utils.passPushPayload(context, bundle)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    override fun setUser(user: UserProperties?) {
        if (user != null) {
            // A user with a null id changes nothing. Mobile and email are applied only when they
            // are Strings, and always before setUniqueId.
            user.id?.let {
                val mobileNumber = user.params["mobile"]
                if (mobileNumber is String) {
                    moEngage.setMobileNumber(mobileNumber)
                }
                val email = user.params["email"]
                if (email is String) {
                    moEngage.setEmailId(email)
                }
                moEngage.setUniqueId(it)
            }
        } else {
            // A null user means logout.
            moEngage.logout()
        }
    }

    override fun trackEvent(event: EventProperties) {
        val params = event.params
        var properties: CorePropertiesStore? = null
        // An event with empty params is never sent. With params, a null name is sent as an empty
        // string.
        if (params.isNotEmpty()) {
            properties = CorePropertiesStore()
            for ((key, value) in params) {
                properties.addAttribute(key, value)
            }
        }
        properties?.let {
            moEngage.trackEvent(event.eventName.orEmpty(), it)
        }
    }
}

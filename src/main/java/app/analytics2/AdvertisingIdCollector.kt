/*
 * Reads the advertising ID through reflection on the ads identifier client and stores it, with a
 * true or false flag, in the device value map of the analytics context, storing no ID when the
 * user limits ad tracking.
 */
package app.analytics2

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.vallavik.sdk.Vallavik
import java.lang.reflect.InvocationTargetException

class AdvertisingIdCollector(
        private val analyticsContext: AnalyticsContext,
        private val context: Context) {

    fun collect() {
        // Without a device map there is nowhere to record the result, so collection is skipped
        // entirely.
        val deviceValueMap = analyticsContext.getValueMap("device", AnalyticsContext.DeviceValueMap::class.java) ?: return
        try {
            val getAdvertisingIdInfo = AdvertisingIdClient::class.java.getMethod("getAdvertisingIdInfo", Context::class.java)
            // The method is static, so it is invoked with a null receiver; an exception thrown
            // inside it arrives wrapped as InvocationTargetException, which is the only exception
            // handled here.
            val adInfo = getAdvertisingIdInfo.invoke(null, context)

            // Don't collect AdId if a user is opted out.
            val adInfoClass = adInfo.javaClass
            val isLimitAdTrackingEnabledMethod = adInfoClass.getMethod("isLimitAdTrackingEnabled")
            val isLimitAdTrackingEnabled = isLimitAdTrackingEnabledMethod.invoke(adInfo) as Boolean

            if (isLimitAdTrackingEnabled) {
                Vallavik.debug("Not collecting advertising ID because isLimitAdTrackingEnabled (Google Play Services) is true.")
                // A null ID is stored with false, and getId is never called for this user.
                deviceValueMap.setAdvertisingId(null,false)
                return
            }

            // AdId collection is enabled for this user.
            val getIdMethod = adInfoClass.getMethod("getId")
            val id = getIdMethod.invoke(adInfo) as String?
            deviceValueMap.setAdvertisingId(id,true)
            Vallavik.debug("Collect advertisingId $id")
        } catch (ignore: InvocationTargetException) {
            Vallavik.debug("Not collecting advertising ID because: " + ignore.cause?.message)
        }
    }
}
